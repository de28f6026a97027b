package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @des 校内实践
 */
class ResumeSchoolPractice : Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies compatible. The start and end times are
     * strings, while createTime and updateTime are Long values, so the two kinds of time fields
     * need different handling.
     */
    companion object {
        private const val serialVersionUID = 65920514295981931L
    }

    //    "obligation": "承担责任",
    @SerializedName("obligation")
    var obligation: String? = null
    //    "schoolName": "学校名称",
    @SerializedName("schoolName")
    var schoolName: String? = null
    //    "endTime": "结束时间",
    @SerializedName("endTime")
    var endTime: String? = null
    //    "isDel": "是否删除",
    @SerializedName("isDel")
    var isDel: Int? = null
    //    "name": "组织名称",
    @SerializedName("name")
    var name: String? = null
    //    "depict": "描述",
    @SerializedName("depict")
    var depict: String? = null
    //    "id": "主键id",
    @SerializedName("id")
    var id: Int? = null
    //    "updateTime": "更新时间",
    @SerializedName("updateTime")
    var updateTime: Long? = null
    //    "resumeId": "简历id",
    @SerializedName("resumeId")
    var resumeId: Int? = null
    //    "startTime": "开始时间",
    @SerializedName("startTime")
    var startTime: String? = null
    //    "createTime": "创建时间"
    @SerializedName("createTime")
    var createTime: Long? = null
}
