/*
 * Holds one project-experience entry of a resume, mapped by Gson from the JSON keys named in each
 * annotation. Start and end times are kept as plain strings, not parsed dates, so any format check
 * or ordering between them is left to whoever reads the values.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @des 项目经验
 */
class ResumeProjectExperience : Serializable {
    companion object {
        private const val serialVersionUID = 65920514295981927L
    }
    //    "id": "主键id",
    @SerializedName("id")
    var id: Int? = null
    //    "resumeId": "简历的id",
    @SerializedName("resumeId")
    var resumeId: Int? = null
    //    "name": "项目名称",
    @SerializedName("name")
    var name: String? = null
    //    "endTime": "结束时间",
    @SerializedName("endTime")
    var endTime: String? = null
    //    "groupCompanies": "项目所在公司和项目",
    @SerializedName("groupCompanies")
    var groupCompanies: String? = null
    //    "responsibility": "职责",
    @SerializedName("responsibility")
    var responsibility: String? = null
    //    "depict": "项目描述",
    @SerializedName("depict")
    var depict: String? = null
    //    "startTime": "开始时间"
    @SerializedName("startTime")
    var startTime: String? = null
}
