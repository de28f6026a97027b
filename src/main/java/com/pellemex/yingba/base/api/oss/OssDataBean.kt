/*
 * Gson-mapped, Serializable holder for the server's storage endpoint, folder, bucket, domain and
 * OssToken. createTime has no @SerializedName, so Gson maps it by its field name, and it defaults
 * to 0.
 */
package com.pellemex.yingba.base.api.oss

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OssDataBean(
    @SerializedName("endpoint") val endpoint: String? = "",
    @SerializedName("folder") val folder: String? = "",
    @SerializedName("buckname") val buckname: String? = "",
    @SerializedName("domain") val domain: String? = "",
    @SerializedName("oss") val oss: OssToken? = OssToken(),
    var createTime: Long = 0
) : Serializable {
}
