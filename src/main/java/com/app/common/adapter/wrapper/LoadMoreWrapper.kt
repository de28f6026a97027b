package com.app.common.adapter.wrapper

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.app.common.adapter.MultiItemTypeAdapter
import com.app.common.adapter.util.ViewHolder

/**
 * 给列表末尾加一项“加载更多”底部视图（如 FooterView）的包装适配器
 */
class LoadMoreWrapper<T>(private val inner: MultiItemTypeAdapter<T>) : RecyclerView.Adapter<ViewHolder>() {

    private var mLoadMoreView: View? = null

    fun setLoadMoreView(view: View) {
        mLoadMoreView = view
    }

    /**
     * The footer sits after the last inner item, and only once a view has been set.
     */
    private fun isLoadMore(position: Int) = mLoadMoreView != null && position == inner.itemCount

    override fun getItemViewType(position: Int): Int =
        if (isLoadMore(position)) ITEM_TYPE_LOAD_MORE else inner.getItemViewType(position)

    override fun getItemCount(): Int = inner.itemCount + if (mLoadMoreView != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        if (viewType == ITEM_TYPE_LOAD_MORE) ViewHolder(mLoadMoreView!!) else inner.onCreateViewHolder(parent, viewType)

    /**
     * The footer is never bound; its content belongs to whoever set the view.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (!isLoadMore(position)) inner.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (!isLoadMore(position)) inner.onBindViewHolder(holder, position, payloads)
    }

    companion object {
        /**
         * Far above the inner adapter's delegate indices, so the two kinds of type never collide.
         */
        private const val ITEM_TYPE_LOAD_MORE = Int.MAX_VALUE - 2
    }
}
