package com.pellemex.yingba.my.bean

/**
 * 收藏列表（一页）
 */
data class MyCollectionBean(
        val list: List<MyCollection>
)
