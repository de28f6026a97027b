package com.app.common.widget.wheelview

import android.content.Context
import android.util.AttributeSet

/**
 * 滚轮选择器（日期对话框的年、月、日）：可见 itemNumber 项，滚动中回调 selecting，停下后回调 endSelect
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WheelViewOne(context, attrs) {

    interface OnSelectListener {
        fun endSelect(id: Int, text: String?)

        fun selecting(id: Int, text: String?)
    }

    private var mOnSelectListener: OnSelectListener? = null

    fun setData(list: List<String>) = setItems(list)

    /**
     * The offset counts items on each side of the selection: 5 gives 2, and 4 also gives 2.
     */
    fun setItemNumber(itemNumber: Int) = setOffset(itemNumber / 2)

    fun setDefault(index: Int) = setSeletion(index)

    /** 换数据后停在原位置（超出时停在最后一项），并回调当前选中 */
    fun refreshData(list: List<String>) {
        setItems(list)
        // getOrNull gives null text when the index is past the end of the new list.
        mOnSelectListener?.endSelect(seletedIndex, mItems.getOrNull(seletedIndex))
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        mOnSelectListener = listener
        // Both callbacks forward to one listener; a later call replaces it.
        setOnSelectedCallBack { pos, value -> listener.endSelect(pos, value) }
        mSelectingCallBack = { pos, value -> listener.selecting(pos, value) }
    }
}
