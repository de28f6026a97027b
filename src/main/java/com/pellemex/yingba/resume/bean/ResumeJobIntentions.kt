package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @des 求职意向
 */
class ResumeJobIntentions :Serializable{
    /**
     * serialVersionUID is fixed so Java-serialized copies, such as those passed through an Intent
     * or Bundle, still load after fields change. Changing it makes older serialized data fail to
     * deserialize. Every field is nullable because Gson leaves a field null when its key is
     * missing from the JSON.
     */
    companion object {
        private const val serialVersionUID = 65920514295981930L
    }
    //    "id": "主键id",
    @SerializedName("id")
    var id: Int? = null
    //    "resumeId": "简历id",
    @SerializedName("resumeId")
    var resumeId: Int? = null
    //    "workStatus": "工作状态",
    @SerializedName("workStatus")
    var workStatus: Int? = null
    //    "salaryType": "薪资范围",
    @SerializedName("salaryType")
    var salaryType: Int? = null
    //    "expectationSalary": "期望薪资",
    @SerializedName("expectationSalary")
    var expectationSalary: String? = null
    //    "rangId": "指标范围id",
    @SerializedName("rangId")
    var rangId: Int? = null
    //    "salaryId": "薪资id",
    @SerializedName("salaryId")
    var salaryId: Int? = null
    //    "expectationSalaryType": "薪资区间 0=自然区间 1=自定义区间",
    @SerializedName("expectationSalaryType")
    var expectationSalaryType: String? = null
    //    "nature": "工作性质",
    @SerializedName("nature")
    var nature: Int? = null
    //    "workPlace": "工作地",
    @SerializedName("workPlace")
    var workPlace: String? = null
    //    "ability": "1=吃苦耐劳 2=善于沟通 3=管理能力 4=团队精神 5=抗压能力 6=主动性强 7=踏实稳重 8=适应能力强 9=细心负责 10=上进学习能力强 11=聪明灵活 "
    @SerializedName("ability")
    var ability: List<String>? = null
    //    "industyId": "行业id ",
    @SerializedName("industyId")
    var industyId: String? = null
    //    "expectationIndusty": "期望行业",
    @SerializedName("expectationIndusty")
    var expectationIndusty: List<String>? = null
    //    "expectationCity": "期望城市",
    @SerializedName("expectationCity")
    var expectationCity: List<String>? = null
    //    "abilityId": "能力的id",
    @SerializedName("abilityId")
    var abilityId: String? = null
}
