package com.app.common.adapter.layoutrecycle

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * 网格布局，列表高度随内容撑开（可放在 ScrollView 中）
 */
class FullyGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount)
