package com.app.common.adapter.layoutrecycle

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * 线性布局，列表高度随内容撑开（可放在 ScrollView 中）
 */
class FullyLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
