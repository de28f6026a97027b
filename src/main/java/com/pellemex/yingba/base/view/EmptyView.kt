/*
 * A LinearLayout that inflates the view_empty layout into itself and shows or hides its tvInfo
 * message based on an integer state code passed to setErrorType.
 */
package com.pellemex.yingba.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.pellemex.yingba.R

import kotlinx.android.synthetic.main.view_empty.view.*

class EmptyView(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {
    init {
        View.inflate(context, R.layout.view_empty, this)
    }

    companion object {
        //正在加载
        val NETWORK_LOADING = 1
        //无数据
        val NODATA = 2
        //网络错误
        val NETWORK_ERROR = 3
        //隐藏状态
        val HIDE_LAYOUT = 4
    }

    /**
     * 设置不同的错误类型
     *
     * @param type
     */
    fun setErrorType(type: Int) {
        // NETWORK_LOADING and any unknown code match no branch, so tvInfo keeps whatever text and
        // visibility it already had.
        if (type == NODATA) {
            tvInfo.visibility = View.VISIBLE
            tvInfo.text = "暂无数据"
        } else if (type == NETWORK_ERROR) {
            tvInfo.visibility = View.VISIBLE
            tvInfo.text = "网络错误"
        } else if (type == HIDE_LAYOUT) {
            tvInfo.visibility = View.GONE
        }
    }
}
