package com.pellemex.yingba.base.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.pellemex.yingba.R

/**
 * 公用确认弹窗：标题、内容，左边取消、右边确定；按钮点击后关闭弹窗再回调。
 */
class DialogCommon(
    activity: Activity,
    private val title: String? = null,
    private val content: String? = null,
    private val cancelTxt: String? = null,
    private val confirmText: String? = null,
    private val cancelCall: (() -> Unit)? = null,
    private val confirmClick: (() -> Unit)? = null
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_dialog_common)
        findViewById<TextView>(R.id.tvDialogCommonTitle).run {
            text = title
            visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tvDialogCommonContent).run {
            text = content
            visibility = if (content.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tvDialogCommonCancel).run {
            cancelTxt?.let { text = it }
            setOnClickListener {
                dismiss()
                cancelCall?.invoke()
            }
        }
        findViewById<TextView>(R.id.tvDialogCommonConfirm).run {
            confirmText?.let { text = it }
            setOnClickListener {
                dismiss()
                confirmClick?.invoke()
            }
        }
    }
}
