package com.app.common.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.app.common.adapter.util.ItemViewDelegate
import com.app.common.adapter.util.ViewHolder

/**
 * 单一布局的列表适配器：convert 绑定每一行，可选点击与长按回调
 */
open class CommonAdapter<T>(
    context: Context?,
    layoutId: Int,
    datas: List<T>,
    convert: (holder: ViewHolder, t: T, position: Int, payloads: MutableList<Any>?) -> Unit,
    onItemClickListener: ((view: View, holder: RecyclerView.ViewHolder, position: Int) -> Unit)? = null,
    itemLongClickListener: ((view: View, holder: RecyclerView.ViewHolder, position: Int) -> Unit)? = null
) : MultiItemTypeAdapter<T>(context, datas, onItemClickListener) {

    // 尾随 lambda 总是传给最后一个参数：只给 convert 或 convert 加点击时走这两个构造
    constructor(context: Context?, layoutId: Int, datas: List<T>,
                convert: (holder: ViewHolder, t: T, position: Int, payloads: MutableList<Any>?) -> Unit)
            : this(context, layoutId, datas, convert, null, null)

    constructor(context: Context?, layoutId: Int, datas: List<T>,
                convert: (holder: ViewHolder, t: T, position: Int, payloads: MutableList<Any>?) -> Unit,
                onItemClickListener: (view: View, holder: RecyclerView.ViewHolder, position: Int) -> Unit)
            : this(context, layoutId, datas, convert, onItemClickListener, null)

    init {
        // Set in init, after the base constructor has run and before any holder exists, which is
        // when the base adapter reads it.
        mItemLongClickListener = itemLongClickListener
        // Inside the object below, convert names the override itself, so the constructor lambda is
        // kept under another name first.
        val bind = convert
        addItemViewDelegate(object : ItemViewDelegate<T> {
            override fun getItemViewLayoutId(): Int = layoutId

            // Every item matches, so this delegate is always view type 0.
            override fun isForViewType(item: T, position: Int): Boolean = true

            override fun convert(holder: ViewHolder, t: T, position: Int, payloads: List<Any>?) {
                bind(holder, t, position, payloads as MutableList<Any>?)
            }
        })
    }
}
