/*
 * Shows a small popup next to an anchor view. Its single action copies the given text to the
 * system clipboard, confirms with a toast and closes the popup. The constructor builds and
 * displays an inner PopupWindow at once, and the instance keeps the activity only for the copy
 * step.
 */
package com.pellemex.yingba.base.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.app.common.extensions.dp2px
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App

/**
 * 复制文本弹窗
 */
class PopupWindowCopyText : PopupWindow {
    private val mPopupWindow: PopupWindow
    private var mActivity: Activity? = null

    constructor(activity: Activity, text: String, view: View, x: Int, y: Int) : super(activity) {
        mActivity = activity
        val mView = LayoutInflater.from(activity).inflate(R.layout.job_information_copydialog, null)
        mPopupWindow = PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopupWindow.isTouchable = true
        mPopupWindow.isOutsideTouchable = true
        // The popup shows right away. The given x and y are reduced by 80 and 60 as converted
        // through dp2px, then used as offsets from the anchor.
        mPopupWindow.showAsDropDown(view, x - activity.dp2px(80), y - activity.dp2px(60))
        val copyTextView = mView.findViewById<TextView>(R.id.tvCopyText)
        copyTextView.setOnClickListener {
            copyText(text)
            mPopupWindow.dismiss()
        }
    }

    /**
     * 复制文本
     * @param copiedText
     */
    private fun copyText(copiedText: String) {
        //获取剪贴板管理器：
        val cm = mActivity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val mClipData = ClipData.newPlainText(null, copiedText)
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData)
        App.toast.success("已复制到剪贴板")
    }
}
