/*
 * Gson-mapped, Serializable credentials: a security token, an access key pair and an expiration
 * string, each defaulting to empty.
 */
package com.pellemex.yingba.base.api.oss

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OssToken : Serializable {
    /**
     * The fields are val, so only reflection-based deserialization such as Gson's can fill them.
     */
    @SerializedName("securityToken")
    val securityToken: String = ""

    @SerializedName("accessKeySecret")
    val accessKeySecret: String = ""

    @SerializedName("accessKeyId")
    val accessKeyId: String? = ""

    @SerializedName("expiration")
    val expiration: String? = ""
}
