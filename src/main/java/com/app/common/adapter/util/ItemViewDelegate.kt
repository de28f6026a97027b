package com.app.common.adapter.util

/**
 * 多类型列表中一种条目的布局与绑定，由 MultiItemTypeAdapter 按 isForViewType 选用
 */
interface ItemViewDelegate<T> {

    fun getItemViewLayoutId(): Int

    /**
     * The adapter picks the first registered delegate that returns true.
     */
    fun isForViewType(item: T, position: Int): Boolean

    fun convert(holder: ViewHolder, t: T, position: Int, payloads: List<Any>?)
}
