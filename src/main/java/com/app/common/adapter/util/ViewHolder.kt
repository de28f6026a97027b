package com.app.common.adapter.util

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.common.extensions.setTextColorExt
import com.bumptech.glide.Glide

/**
 * 列表通用 ViewHolder：按 id 缓存子 View，并提供常用的赋值方法
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mViews = SparseArray<View>()

    /** 不指定类型时取 View */
    fun getView(viewId: Int): View = getView<View>(viewId)

    /**
     * Renamed on the JVM because both getView overloads erase to the same signature.
     */
    @JvmName("getViewT")
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        // Each id is looked up once per holder; a recycled holder keeps its views, so the cache
        // stays valid.
        var view = mViews.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        return view as T
    }

    fun setText(viewId: Int, text: CharSequence?) {
        getView<TextView>(viewId).text = text
    }

    fun setImageResource(viewId: Int, resId: Int) {
        getView<ImageView>(viewId).setImageResource(resId)
    }

    fun setTextColorRes(viewId: Int, colorRes: Int) {
        getView<TextView>(viewId).setTextColorExt(colorRes)
    }

    fun setImageLoad(viewId: Int, url: String) {
        // Glide ties the request to the item view's context.
        Glide.with(itemView.context).load(url).into(getView<ImageView>(viewId))
    }
}
