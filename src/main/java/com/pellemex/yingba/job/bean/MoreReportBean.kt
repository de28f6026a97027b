package com.pellemex.yingba.job.bean

/**
 * 举报原因列表。
 */
data class MoreReportBean(val list: List<MoreReport>)

/**
 * Both id and content are non-null in this type.
 */
data class MoreReport(val id: Int, val content: String)
