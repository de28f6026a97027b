package com.app.common.flowlayout

import android.view.View

/**
 * TagFlowLayout 的数据适配器：getView 为每条数据生成一个标签
 */
abstract class TagAdapter<T>(private val datas: List<T>) {

    internal val count: Int
        get() = datas.size

    abstract fun getView(parent: FlowLayout?, position: Int, t: T?): View

    /**
     * position must be in 0 until count; the list is read at call time.
     */
    internal fun createView(parent: FlowLayout, position: Int): View = getView(parent, position, datas[position])
}
