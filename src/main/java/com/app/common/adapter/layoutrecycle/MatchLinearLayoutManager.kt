package com.app.common.adapter.layoutrecycle

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 整屏翻页的竖直列表：每次停在一项上，回调选中、移出与布局完成
 */
class MatchLinearLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    interface OnViewPagerListener {
        /** 一页移出屏幕，isNext 为向下翻页 */
        fun onPageRelease(isNext: Boolean, position: Int)

        /** 停在一页上，isBottom 为最后一项 */
        fun onPageSelected(position: Int, isBottom: Boolean)

        fun onLayoutComplete()
    }

    /**
     * Attached in onAttachedToWindow, so each fling settles on a single item.
     */
    private val mSnapHelper = PagerSnapHelper()
    private var mOnViewPagerListener: OnViewPagerListener? = null
    private var mDrift = 0 //最近一次滑动的距离，正数为向下

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        mOnViewPagerListener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        mSnapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {}

            override fun onChildViewDetachedFromWindow(child: View) {
                // A zero drift counts as moving to the next page.
                mOnViewPagerListener?.onPageRelease(mDrift >= 0, getPosition(child))
            }
        })
    }

    /**
     * Runs after every layout pass, including those caused by data changes, not only the first.
     */
    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        mOnViewPagerListener?.onLayoutComplete()
    }

    override fun onScrollStateChanged(state: Int) {
        // Reported only once scrolling stops, using the view the snap helper settled on; with no
        // such view nothing is reported.
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        val view = mSnapHelper.findSnapView(this) ?: return
        val position = getPosition(view)
        mOnViewPagerListener?.onPageSelected(position, position == itemCount - 1)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Recorded before scrolling, so views detached during this scroll see its direction.
        mDrift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }
}
