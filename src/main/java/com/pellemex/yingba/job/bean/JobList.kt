package com.pellemex.yingba.job.bean

/**
 * 公司的职位列表（一页）。
 */
data class JobList(val list: List<CompanyInformationJob>)
