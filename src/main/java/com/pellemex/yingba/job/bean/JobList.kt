package com.pellemex.yingba.job.bean

/**
 * 公司在招职位的一页。
 */
data class JobList(
    val list: List<CompanyInformationJob>
)
