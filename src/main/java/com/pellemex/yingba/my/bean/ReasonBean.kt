package com.pellemex.yingba.my.bean

/**
 * 一条拒绝面试的理由
 */
data class ReasonBean(
        val id: Int,
        val content: String
)
