/*
 * Wraps one self-evaluation under the JSON key resumeSelfEvaluation; Kotlin callers can read it
 * but not assign it, and Gson fills the field by reflection.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ResumeSelfEvaluationBean : Serializable {
    companion object {
        private const val serialVersionUID = 65920514295981920L
    }
    @SerializedName("resumeSelfEvaluation")
    var resumeSelfEvaluation: ResumeSelfEvaluation? = null
        private set
}
