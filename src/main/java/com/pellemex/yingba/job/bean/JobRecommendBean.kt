package com.pellemex.yingba.job.bean

/**
 * 职位推荐列表（一页）；checkState 为本地勾选状态。
 */
data class JobRecommendBean(val list: List<JobRecommend>)

/**
 * checkState is local tick state and starts at 0, which means unticked.
 */
data class JobRecommend(
    val id: Int, val companyId: Int, val name: String, val companyName: String, val companyNature: String?,
    val education: String?, val hireNum: Int, val workingLifeName: String, val salary: String,
    val workSite: String, val createTime: Long, var yetApply: Int, var checkState: Int = 0
)
