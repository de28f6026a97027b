/*
 * Wraps a single job-intention record under the JSON key resumeJobIntentions, so Gson can map that
 * response onto it.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @des 求职意向bean实体
 */
class ResumeJobIntentionsBean :Serializable{
    companion object {
        private const val serialVersionUID = 65920514295981911L
    }
    @SerializedName("resumeJobIntentions")
    var resumeJobIntentions : ResumeJobIntentions? = null
}
