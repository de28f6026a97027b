package com.app.common.widget.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.app.common.R
import com.app.common.adapter.statu.RefreshStatuEnum

/**
 * 列表底部的加载更多视图（布局 common_view_footer），按 RefreshStatuEnum 显示加载中、没有更多或加载失败
 */
class FooterView(context: Context) : LinearLayout(context) {

    init {
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.common_view_footer, this)
    }

    fun setStatu(statu: RefreshStatuEnum) {
        // LOAD and both success states count as loading: spinner plus "加载中...".
        val loading = statu == RefreshStatuEnum.LOAD || statu == RefreshStatuEnum.REFRESH_SUC || statu == RefreshStatuEnum.LOAD_SUC
        // With ?. a layout lacking these ids changes nothing.
        findViewById<ProgressBar>(R.id.progressBar_footer)?.visibility = if (loading) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_foot_name)?.text = when {
            loading -> "加载中..."
            statu == RefreshStatuEnum.LOAD_OVER_ALL -> "没有更多数据"
            statu == RefreshStatuEnum.REFRESH_FAIL || statu == RefreshStatuEnum.LOAD_FAIL -> "加载失败"
            else -> "" //NULL 不足一页；FIRST、REFRESH 由下拉刷新显示
        }
    }
}
