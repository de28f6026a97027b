/*
 * Maps one work-experience entry of a resume from JSON, with each nullable property bound to its
 * annotated key and left null when the key is absent. Industry and job type each arrive as a name
 * string and as a numeric id, read independently of each other.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResumeWorkExperience : Serializable {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("companyName")
    var companyName: String? = null

    @SerializedName("startTime")
    var startTime: String? = null

    @SerializedName("endTime")
    var endTime: String? = null

    /**
     * The JSON key is spelled industy, so the annotation must keep that spelling even if the
     * property is renamed.
     */
    @SerializedName("industy")
    var industy: String? = null

    @SerializedName("industyId")
    var industyId: Int? = null//行业id

    @SerializedName("jobName")
    var jobName: String? = null

    @SerializedName("jobType")
    var jobType: Int? = null//职业Id

    @SerializedName("jobTypeName")
    var jobTypeName: String? = null

    @SerializedName("resumeId")
    var resumeId: Int? = null

    @SerializedName("workDescription")
    var workDescription: String? = null

    @SerializedName("isEntrust")
    var isEntrust: Int? = null

    @SerializedName("workExperienceSalary")
    var workExperienceSalary: String? = null

    @SerializedName("salaryType")
    var salaryType: Int? = null

    @SerializedName("salaryId")
    var salaryId: Int? = null

    @SerializedName("hasExperience")
    var hasExperience: Int? = null

    @SerializedName("overseasExperience")
    var overseasExperience: Int? = null

    companion object {
        private val serialVersionUID = 65920514295981928L
    }
}
