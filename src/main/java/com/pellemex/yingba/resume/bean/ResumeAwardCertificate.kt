/*
 * Gson-mapped award record tied to a resume by resumeId; every property is nullable, so absent
 * JSON keys stay null.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResumeAwardCertificate :Serializable{
    @SerializedName("awardsName")
    var awardsName: String? = null
    @SerializedName("createTime")
    var createTime: Long? = null
    @SerializedName("depict")
    var depict: String? = null
    @SerializedName("id")
    var id: Int? = null
    @SerializedName("isDel")
    var isDel: Long? = null
    @SerializedName("resumeId")
    var resumeId: Int? = null
    @SerializedName("updateTime")
    var updateTime: Long? = null
    /**
     * winTime is kept as a raw string, while createTime and updateTime arrive as Long values.
     */
    @SerializedName("winTime")
    var winTime: String? = null

    companion object {
        private const val serialVersionUID = 65920514295981929L
    }
}
