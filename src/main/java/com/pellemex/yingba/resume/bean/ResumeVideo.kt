/*
 * Gson-bound video section of a resume; the class is open so a subclass can add local fields.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class ResumeVideo : Serializable {

    @SerializedName("surfacePlot")
    var surfacePlot: String? = null

    @SerializedName("videoResume")
    var videoResume: String? = null

    /**
     * Starts at 0, so an absent key yields 0, not null.
     */
    @SerializedName("resumeId")
    var resumeId: Int? = 0

    companion object {
        private val serialVersionUID = 65920514295981933L
    }


}
