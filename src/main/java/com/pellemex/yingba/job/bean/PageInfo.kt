package com.pellemex.yingba.job.bean

/**
 * 职位详情里的相似职位（一页）。
 */
data class PageInfo(val list: List<JobInformationRecommend>)

/**
 * Has the same fields as JobRecommend, but without the local checkState and yetApply.
 */
data class JobInformationRecommend(
    val id: Int, val companyId: Int, val name: String, val companyName: String, val companyNature: String?,
    val education: String?, val hireNum: Int, val workingLifeName: String, val salary: String,
    val workSite: String, val createTime: Long
)
