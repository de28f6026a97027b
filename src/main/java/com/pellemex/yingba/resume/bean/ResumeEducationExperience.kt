/*
 * Gson-mapped education entry belonging to a resume through resumeId. Most properties are
 * nullable; schoolName, isUnified and test are non-null with defaults, which remain when their
 * keys are absent from the JSON.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResumeEducationExperience:Serializable{


    @SerializedName("education")
    var education: Int? = null
    @SerializedName("educationName")
    var educationName: String? = null
    @SerializedName("educationalLevel")
    var educationalLevel: String? = null
    @SerializedName("endTime")
    var endTime: String? = null
    @SerializedName("id")
    var id: Int? = null
    @SerializedName("overseasExperience")
    var overseasExperience: Int? = null
    @SerializedName("professional")
    var professional: String? = null
    @SerializedName("professionalDepict")
    var professionalDepict: String? = null
    /**
     * professionalId and professional are set separately, so the id and the name can disagree.
     */
    @SerializedName("professionalId")
    var professionalId: Int? = null
    @SerializedName("resumeId")
    var resumeId: Int? = null
    /**
     * startTime and endTime are raw strings; nothing here orders or validates them.
     */
    @SerializedName("startTime")
    var startTime: String?= null
    @SerializedName("schoolName")
    var schoolName: String=""
    @SerializedName("isUnified") //是否统招1是
    var isUnified: Int=1

    @SerializedName("test")
    var test: String="test"
    companion object {
        private const val serialVersionUID = 65920514295981923L
    }

}
