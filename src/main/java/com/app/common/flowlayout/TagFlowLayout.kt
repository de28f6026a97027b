package com.app.common.flowlayout

import android.content.Context
import android.util.AttributeSet
import java.util.TreeSet

/**
 * 标签流式布局：标签由 TagAdapter 生成；设置选择监听后，点击标签切换选中（选中的标签 isSelected 为 true）
 */
class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlowLayout(context, attrs) {

    private val mSelected = TreeSet<Int>()
    private var mOnSelectListener: ((selectPosSet: Set<Int>) -> Unit)? = null

    var adapter: TagAdapter<*>? = null
        set(value) {
            // A new adapter clears the selection and rebuilds every tag view.
            field = value
            mSelected.clear()
            removeAllViews()
            if (value == null) return
            for (position in 0 until value.count) {
                val tagView = value.createView(this, position)
                tagView.setOnClickListener {
                    // Without a listener, clicks neither select nor report.
                    if (mOnSelectListener == null) return@setOnClickListener
                    // remove returns false when the position is absent, so this toggles it.
                    if (!mSelected.remove(position)) mSelected.add(position)
                    it.isSelected = position in mSelected
                    // The listener gets a copy, so changing it leaves the selection intact.
                    mOnSelectListener?.invoke(selectedList)
                }
                addView(tagView)
            }
        }

    /** 选中标签的位置，从小到大 */
    val selectedList: Set<Int>
        get() = TreeSet(mSelected)

    fun setOnSelectListener(listener: (selectPosSet: Set<Int>) -> Unit) {
        mOnSelectListener = listener
    }
}
