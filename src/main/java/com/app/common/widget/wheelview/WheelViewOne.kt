package com.app.common.widget.wheelview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * 竖直滚轮选择器：上下各留 offset 个空位，滚动停下后对齐到最近的一项并回调选中
 */
open class WheelViewOne @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    private val mContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val mItemHeight = (40 * resources.displayMetrics.density).toInt()
    private var mOffset = 1
    protected var mItems: List<String> = emptyList()
    var seletedIndex = 0
        private set
    private var mSelectedCallBack: ((pos: Int, value: String) -> Unit)? = null
    /** 滚动中选中项变化时回调 */
    protected var mSelectingCallBack: ((pos: Int, value: String) -> Unit)? = null
    private var mLastScrollY = -1

    // 抬手后每 50ms 检查一次，滚动停下就对齐并回调
    private val mScrollCheck = object : Runnable {
        override fun run() {
            if (scrollY != mLastScrollY) {
                mLastScrollY = scrollY
                postDelayed(this, 50)
                return
            }
            smoothScrollTo(0, seletedIndex * mItemHeight)
            mSelectedCallBack?.invoke(seletedIndex, mItems[seletedIndex])
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        addView(mContainer)
    }

    fun setOffset(offset: Int) {
        mOffset = offset
        setItems(mItems)
    }

    fun setItems(items: List<String>) {
        mItems = ArrayList(items)
        mContainer.removeAllViews()
        (List(mOffset) { "" } + mItems + List(mOffset) { "" }).forEach {
            mContainer.addView(TextView(context).apply {
                text = it
                gravity = Gravity.CENTER
                textSize = 16f
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight))
        }
        requestLayout()
        setSeletion(Math.min(seletedIndex, Math.max(mItems.lastIndex, 0)))
    }

    fun setSeletion(index: Int) {
        seletedIndex = index
        refreshItemColor()
        post { scrollTo(0, index * mItemHeight) }
    }

    fun setOnSelectedCallBack(callBack: (pos: Int, value: String) -> Unit) {
        mSelectedCallBack = callBack
    }

    private fun refreshItemColor() {
        for (i in 0 until mContainer.childCount) {
            (mContainer.getChildAt(i) as TextView).setTextColor(if (i - mOffset == seletedIndex) Color.parseColor("#ff333333") else Color.parseColor("#ffbbbbbb"))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val index = ((t + mItemHeight / 2) / mItemHeight).coerceIn(0, Math.max(mItems.lastIndex, 0))
        if (index != seletedIndex && mItems.isNotEmpty()) {
            seletedIndex = index
            refreshItemColor()
            mSelectingCallBack?.invoke(index, mItems[index])
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP && mItems.isNotEmpty()) {
            mLastScrollY = -1
            removeCallbacks(mScrollCheck)
            post(mScrollCheck)
        }
        return super.onTouchEvent(ev)
    }
}
