package com.pellemex.yingba.my.bean

/**
 * 所有拒绝面试的理由
 */
data class ReasonsBean(
        val reason: List<ReasonBean>
)
