package com.app.common.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 竖直列表的分割线，取主题的 listDivider
 */
class DividerItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {

    /**
     * Null when the theme has no listDivider; then nothing is drawn and no space is reserved.
     */
    private val mDivider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
        val drawable = getDrawable(0)
        recycle()
        drawable
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider ?: return
        // Any other orientation draws nothing and gets no offset.
        if (orientation != VERTICAL_LIST) return
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Drawn just under each child's bottom margin, in the space getItemOffsets reserves,
            // including below the last item.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == VERTICAL_LIST) outRect.set(0, 0, 0, mDivider?.intrinsicHeight ?: 0)
    }

    companion object {
        const val VERTICAL_LIST = 1
    }
}
