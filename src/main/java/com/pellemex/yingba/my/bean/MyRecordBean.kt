package com.pellemex.yingba.my.bean

/**
 * 申请记录列表（一页）
 */
data class MyRecordBean(
        val list: List<MyRecord>
)
