/*
 * Runs a one-second resend countdown on a TextView, holding its activity only weakly. The
 * remaining seconds live in the activity's totalTime, where -1 means idle. Each timing message
 * steps the count and schedules the next one. At 1 it schedules timingOver, which restores the
 * view.
 */
package com.pellemex.yingba.base.constant

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.widget.TextView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import java.lang.ref.WeakReference

class ImageCodeHandler(activity: BaseActivity, val tv: TextView) : Handler() {

    private var mWeakActivity: WeakReference<BaseActivity>? = null

    init {
        mWeakActivity = WeakReference(activity)
    }

    @SuppressLint("SetTextI18n")
    override fun handleMessage(msg: Message?) {
        val fragment = mWeakActivity?.get()
        // If the activity has been collected, the message is ignored and no further one is
        // scheduled.
        if (fragment != null) {
            val what = msg?.what
            if (what == fragment.timingOver) {
                tv.setText(R.string.get_auth_code)
                tv.setTextColor(fragment.resources.getColor(R.color.colorPrimary))
                tv.isClickable = true
                fragment.totalTime = -1
                return
            }
            if (what == fragment.timing) {
                //延迟刷新倒计时
                if (fragment.totalTime == 1) {
                    tv.setTextColor(fragment.resources.getColor(R.color.colorHint))
                    fragment.imgHandler.sendEmptyMessageDelayed(fragment.timingOver, 1000)
                } else {
                    // From idle the count starts at 60 and clicks are blocked, so the text shows
                    // 60 down to 1.
                    if (fragment.totalTime == -1) {
                        fragment.totalTime = 60
                        tv.isClickable = false
                    } else {
                        fragment.totalTime -= 1
                    }
                    fragment.imgHandler.sendEmptyMessageDelayed(fragment.timing, 1000)
                }

                //刷新倒计时文字
                tv.text = fragment.totalTime.toString() + "秒后重试"
            }
        }


    }
}
