package com.pellemex.yingba.job.bean

/**
 * 公司职位的一个筛选项（地址、职位或薪资）：id 与显示名。
 */
data class Search(
    val id: Int,
    val name: String
)
