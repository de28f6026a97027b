/*
 * Holds the resumeEducationExperience JSON array as an ArrayList, or null when the key is missing.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResumeEducationExperienceBean:Serializable{

    @SerializedName("resumeEducationExperience")
    var resumeEducationExperience: ArrayList<ResumeEducationExperience>? = null

    companion object {
        private const val serialVersionUID = 65920514295981913L
    }

}
