package com.app.common.adapter.decoration

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 网格列表的间距：列间 hSpace、行间 vSpace，includeEdge 时四周也留间距
 */
class GridBaseItemDecoration(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val spanCount: Int,
    private val hSpace: Int,
    private val vSpace: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The column comes from the position, so each item must take exactly one span.
        val column = position % spanCount
        if (includeEdge) {
            // E.g. spanCount 3, hSpace 30: left/right are 30/10, 20/20, 10/30, so every gap and
            // both edges are 30.
            outRect.left = hSpace - column * hSpace / spanCount
            outRect.right = (column + 1) * hSpace / spanCount
            outRect.top = if (position < spanCount) vSpace else 0
            outRect.bottom = vSpace
        } else {
            // Same example without edges: 0/20, 10/10, 20/0.
            outRect.left = column * hSpace / spanCount
            outRect.right = hSpace - (column + 1) * hSpace / spanCount
            outRect.top = if (position >= spanCount) vSpace else 0
        }
    }
}
