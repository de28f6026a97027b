/*
 * Carries the school-practice entries from the JSON key resumeSchoolPractice; the list is null,
 * not empty, when the key is missing.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @des 校内实践的实体bean
 */
class ResumeSchoolPracticeBean : Serializable {
    companion object {
        private const val serialVersionUID = 65920514295981918L
    }

    @SerializedName("resumeSchoolPractice")
    var resumeSchoolPractice: ArrayList<ResumeSchoolPractice>? = null
}
