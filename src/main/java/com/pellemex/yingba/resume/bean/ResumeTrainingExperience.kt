/*
 * Holds one training-experience entry of a resume, with each property bound by Gson to the JSON
 * key in its annotation. Start and end times arrive as strings, while createTime and updateTime
 * are Long values, so the two kinds of time need different handling. All properties default to
 * null and stay null for keys the JSON leaves out.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @des 培训经历
 */
class ResumeTrainingExperience : Serializable {
    companion object {
        private const val serialVersionUID = 65920514295981922L
    }
    //    "trainingCourses": "培训科目",
    @SerializedName("trainingCourses")
    var trainingCourses: String? = null
    //    "trainingInstitutions": "培训结构",
    @SerializedName("trainingInstitutions")
    var trainingInstitutions: String? = null
    //    "id": "主键id",
    @SerializedName("id")
    var id: Int? = null
    //    "endTime": "结束时间",
    @SerializedName("endTime")
    var endTime: String? = null
    //    "trainingDescription": " 培训描述",
    @SerializedName("trainingDescription")
    var trainingDescription: String? = null
    //    "updateTime": "更新时间",
    @SerializedName("updateTime")
    var updateTime: Long? = null
    //    "resumeId": "简历ID",
    @SerializedName("resumeId")
    var resumeId: Int? = null
    //    "startTime": " 开始时间",
    @SerializedName("startTime")
    var startTime: String? = null
    //    "trainingLocation": "培训地点",
    @SerializedName("trainingLocation")
    var trainingLocation: String? = null
    //    "createTime": "创建时间"
    @SerializedName("createTime")
    var createTime: Long? = null
}
