/*
 * Wraps a list of work-experience entries under the key resumeWorkExperience; the list stays null
 * when the key is missing.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class ResumeWorkExperienceBean : Serializable {
    @SerializedName("resumeWorkExperience")
    var resumeWorkExperience: ArrayList<ResumeWorkExperience>? = null

    companion object {
        private val serialVersionUID = 65920514295981912L
    }
}
