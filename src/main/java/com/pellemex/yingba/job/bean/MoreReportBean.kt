package com.pellemex.yingba.job.bean

/**
 * 举报原因列表；checked 为本地选中状态。
 */
data class MoreReportBean(val list: List<MoreReport>)

data class MoreReport(val id: Int, val content: String, var checked: Boolean = false)
