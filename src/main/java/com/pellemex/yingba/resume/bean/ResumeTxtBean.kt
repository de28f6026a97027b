/*
 * Aggregates every section of one resume into a single object that Gson fills from one JSON
 * document, with each property bound to the key named in its annotation. Single-valued sections
 * such as basic info, job intentions, self-evaluation and video are plain objects, while
 * repeatable sections are ArrayLists. Every property starts as null, so a section missing from the
 * JSON stays null rather than becoming an empty list, and callers must null-check before reading.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class ResumeTxtBean : Serializable {
    @SerializedName("resumeAwardCertificate")
    var resumeAwardCertificate: ArrayList<ResumeAwardCertificate>? = null

    @SerializedName("resumeBasicInfo")
    var resumeBasicInfo: ResumeBasicInfo? = null

    @SerializedName("resumeEducationExperience")
    var resumeEducationExperience: ArrayList<ResumeEducationExperience>? = null

    @SerializedName("resumeExtraInfo")
    var resumeExtraInfo: ArrayList<ResumeExtraInfo>? = null

    @SerializedName("resumeJobIntentions")
    var resumeJobIntentions: ResumeJobIntentions? = null

    @SerializedName("resumeLanguageSkills")
    var resumeLanguageSkills: ArrayList<ResumeLanguageSkill>? = null

    @SerializedName("resumeProjectExperience")
    var resumeProjectExperience: ArrayList<ResumeProjectExperience>? = null

    @SerializedName("resumeSchoolPractice")
    var resumeSchoolPractice: ArrayList<ResumeSchoolPractice>? = null

    @SerializedName("resumeSelfEvaluation")
    var resumeSelfEvaluation: ResumeSelfEvaluation? = null

    @SerializedName("resumeTrainingExperience")
    var resumeTrainingExperience: ArrayList<ResumeTrainingExperience>? = null

    @SerializedName("resumeVideo")
    var resumeVideo: ResumeVideo? = null

    @SerializedName("resumeWorkExperience")
    var resumeWorkExperience: ArrayList<ResumeWorkExperience>? = null

    @SerializedName("resume")
    var resume: Resume? = null

    companion object {
        private val serialVersionUID = 5990939387657237756L
    }
}
