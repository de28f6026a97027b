/*
 * Gson-mapped resume header record holding ids, a name, flags and Long timestamps. Each
 * @SerializedName pins the JSON key, so renaming a Kotlin property leaves the wire format
 * unchanged. Java serialization uses the fixed serialVersionUID below.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Resume :Serializable{
    @SerializedName("createTime")
    var createTime: Long? = null
    @SerializedName("defaultValue")
    var defaultValue: Int?= null
    /**
     * entrustType, isEntrust and isShow are non-null Ints defaulting to 0, so a missing JSON key
     * leaves 0 rather than null.
     */
    @SerializedName("entrustType")
    var entrustType: Int = 0
    @SerializedName("id")
    var id: Int?= null
    @SerializedName("isDel")
    var isDel: Int? = null
    @SerializedName("isEntrust")
    var isEntrust: Int= 0
    @SerializedName("isShow")
    var isShow: Int = 0
    @SerializedName("refreshTime")
    var refreshTime: Long? = null
    @SerializedName("resumeName")
    var resumeName: String? = null
    @SerializedName("updateTime")
    var updateTime: Long? = null
    @SerializedName("userId")
    var userId: Int? = null
    @SerializedName("userResumeId")
    var userResumeId: Int? = null

    companion object {
        private const val serialVersionUID = 65920514295981921L
    }
}
