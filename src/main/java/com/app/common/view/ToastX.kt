package com.app.common.view

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast
import com.app.common.api.ApiException

/**
 * 全局提示：同一时间只显示一条，新提示替换旧提示。
 */
class ToastX(context: Context) {
    /**
     * The application context keeps the toast from holding an Activity.
     */
    private val mContext = context.applicationContext ?: context
    private var mToast: Toast? = null

    fun info(msg: CharSequence?) = show(msg, Toast.LENGTH_SHORT)

    fun info(@StringRes res: Int) = show(mContext.getString(res), Toast.LENGTH_SHORT)

    fun success(msg: String?, duration: Int = Toast.LENGTH_SHORT) = show(msg, duration)

    fun error(msg: String?) = show(msg, Toast.LENGTH_SHORT)

    /**
     * 接口失败时显示服务端的提示，其他异常显示网络错误。
     */
    fun netError(t: Throwable) = error(if (t is ApiException && !t.message.isNullOrBlank()) t.message else "网络异常，请稍后重试")

    fun cancelToastX() {
        mToast?.cancel()
        mToast = null
    }

    private fun show(msg: CharSequence?, duration: Int) {
        if (msg.isNullOrBlank()) return
        // Only this instance's previous toast is cancelled; other ToastX objects keep theirs.
        cancelToastX()
        mToast = Toast.makeText(mContext, msg, duration).apply { show() }
    }
}
