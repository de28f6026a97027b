/*
 * Wraps the resumeExtraInfo JSON array; it stays null if the response lacks that key.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResumeExtraInfoBean:Serializable{

    @SerializedName("resumeExtraInfo")
    var resumeExtraInfo: ArrayList<ResumeExtraInfo>? = null

    companion object {
        private const val serialVersionUID = 65920514295981919L
    }

}
