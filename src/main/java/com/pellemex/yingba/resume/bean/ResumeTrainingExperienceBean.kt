/*
 * Carries the training-experience entries found under the JSON key resumeTrainingExperience; the
 * list stays null if the key is missing.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @des 培训经历
 */
class ResumeTrainingExperienceBean : Serializable {
    companion object {
        private const val serialVersionUID = 65920514295981917L
    }

    @SerializedName("resumeTrainingExperience")
    var resumeTrainingExperience: ArrayList<ResumeTrainingExperience>? = null
}
