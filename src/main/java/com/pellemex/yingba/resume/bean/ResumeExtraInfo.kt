/*
 * Gson-mapped extra resume item with an integer type, a name, a link and depict text; every
 * property is nullable.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResumeExtraInfo:Serializable{

    @SerializedName("depict")
    var depict: String? = null
    @SerializedName("id")
    var id: Int? = null
    @SerializedName("isDel")
    var isDel: Int? = null
    @SerializedName("link")
    var link: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("resumeId")
    var resumeId: Int? = null
    /**
     * type is a raw Int; its values are not interpreted here.
     */
    @SerializedName("type")
    var type: Int? = null

    companion object {
        private const val serialVersionUID = 65920514295981925L
    }

}
