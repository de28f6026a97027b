package com.pellemex.yingba.job.bean

/**
 * 职位搜索结果的一页。
 */
data class SearchBean(
    val list: List<SearchData>
)
