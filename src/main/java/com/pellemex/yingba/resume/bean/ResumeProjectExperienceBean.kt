/*
 * Carries the project-experience entries listed under the JSON key resumeProjectExperience; the
 * list is null when that key is missing.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @des 项目经验的实体bean
 */
class ResumeProjectExperienceBean : Serializable {
    companion object {
        private const val serialVersionUID = 65920514295981916L
    }

    @SerializedName("resumeProjectExperience")
    var resumeProjectExperience: ArrayList<ResumeProjectExperience>? = null
}
