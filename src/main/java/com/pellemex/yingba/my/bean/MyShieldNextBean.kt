package com.pellemex.yingba.my.bean

/**
 * 搜索企业结果（一页），每项带屏蔽状态
 */
data class MyShieldNextBean(
        val list: List<MyShieldNext>
)
