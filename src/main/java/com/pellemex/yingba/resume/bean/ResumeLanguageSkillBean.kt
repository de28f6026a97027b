/*
 * Carries the list of language-skill entries found under the JSON key resumeLanguageSkills; if
 * that key is missing, the list stays null.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 *  @des 语言能力的bean实体
 */
class ResumeLanguageSkillBean :Serializable{
    companion object {
        private const val serialVersionUID = 65920514295981915L
    }
    @SerializedName("resumeLanguageSkills")
    var resumeLanguageSkills : ArrayList<ResumeLanguageSkill>? = null
}
