/*
 * Handles the reminder request's reply for one list row. When the reply code is 12000, it gives
 * that row a 7200-second countdown, which refreshTimeLoop then lowers each second, and redraws the
 * list. Errors pass a lambda to the parent onError that shows the remind-again-later toast.
 */
package com.pellemex.yingba.my.activity

import android.app.Activity

import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.my.bean.MyRecordBean

class RecordSuccessActivitySendHttpSubscriber(
        private val activity: RecordSuccessActivity,
        private val position: Int,
        context: Activity
) : ApiSubscriber<BaseBean<MyRecordBean>>(context) {
    override fun onNext(t: BaseBean<MyRecordBean>) {
        if (t.code == 12000) {
            activity.mList[position].second = 7200
            activity.mAdapter.notifyDataSetChanged()
            App.toast.success("提醒成功")
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e) {
            App.toast.error("两小时后再次提醒")
        }
    }
}
