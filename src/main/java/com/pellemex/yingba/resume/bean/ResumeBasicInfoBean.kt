/*
 * Wraps a JSON object whose resumeBasicInfo key holds one ResumeBasicInfo, or null.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResumeBasicInfoBean : Serializable {

    @SerializedName("resumeBasicInfo")
    var resumeBasicInfo: ResumeBasicInfo? = null

    companion object {
        private const val serialVersionUID = 65920514295981910L
    }

}
