/*
 * Holds one language-skill entry of a resume as Gson maps it from JSON, with each property bound
 * to the key named in its annotation. Every property is nullable and starts null, so any key
 * missing from the JSON stays null and readers must check before use.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @des 语言能力
 */
class ResumeLanguageSkill :Serializable{
    companion object {
        private const val serialVersionUID = 65920514295981924L
    }
    //    "id": "主键id",
    @SerializedName("id")
    var id: Int? = null
    //    "resumeId": "简历的id",
    @SerializedName("resumeId")
    var resumeId: Int? = null
    //    "languageId": "语言id",
    @SerializedName("languageId")
    var languageId: Int? = null
    //    "englishLevel": "英语水平",
    @SerializedName("englishLevel")
    var englishLevel: Int? = null
    //    "readingWriting": "读写能力",
    @SerializedName("readingWriting")
    var readingWriting: Int? = null
    //    "listeningSpeaking": "听说能力",
    @SerializedName("listeningSpeaking")
    var listeningSpeaking: Int? = null
    //    "language": "语言",
    @SerializedName("language")
    var language: String? = null
    //    "depict": "语言描述"
    @SerializedName("depict")
    var depict: String? = null
}
