package com.app.common.widget.text

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.TextView

/**
 * 可选中的 TextView：选中时带 state_checked，供背景与文字颜色的 selector 使用
 */
class CheckableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs), Checkable {

    private var mChecked = false

    override fun isChecked(): Boolean = mChecked

    override fun setChecked(checked: Boolean) {
        // Only a real change refreshes the drawable state.
        if (mChecked != checked) {
            mChecked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        setChecked(!mChecked)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot holds state_checked for mergeDrawableStates.
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (mChecked) View.mergeDrawableStates(state, intArrayOf(android.R.attr.state_checked))
        return state
    }
}
