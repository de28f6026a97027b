package com.pellemex.yingba.job.bean

/**
 * Flags such as isCustomize are 0/1 Ints, not Booleans; createTime is a Long, so keep its unit
 * when formatting.
 */
data class CompanyInformationJob(
        val id: Int,//职位id
        val name: String,//职位名称
        val hireNum: Int,//招聘人数
        val salaryId: Int,//薪资id
        val salaryName: String,//薪资名称
        val isCustomize: Int,//是否有定制简历   0：否    1：是
        val createTime: Long,//发布日期
        val city: String,
        val education: String,//学历要求
        val salary: String,//薪资要求
        val workingLifeName: String//要求工作经验
)
