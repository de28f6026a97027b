package com.pellemex.yingba.my.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.my.bean.MyRecord

/**
 * 记录行的点击：公司信息打开职位详情（已下架、已暂停的职位只提示），求职进度同公司信息，提醒查看发送提醒
 */
class RecordCompanyClickListener(private val item: MyRecord) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Opens details only when isShow is 0 and jobState is 1. Other combinations that are
        // neither isShow 1 nor jobState 2 do nothing.
        if (item.isShow == 0 && item.jobState == 1) {// 0正常；1下架；
            ARouter.getInstance().build("/job/information")
                    .withInt("companyId", item.companyId)
                    .withInt("jobId", item.jobId)
                    .navigation()
        } else if (item.isShow == 1) {
            App.toast.error("该职位已下架")
        } else if (item.jobState == 2) {
            App.toast.error("该职位已暂停")
        }
    }
}

/**
 * Reads the row from the activity's list at click time, so position must still index mList.
 */
internal class RecordProgressClickListener(private val binder: RecordSuccessAdapterBinder, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        RecordCompanyClickListener(binder.activity.mList[position]).onClick(v)
    }
}

internal class RecordSeeClickListener(private val binder: RecordSuccessAdapterBinder, private val item: MyRecord, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Sends the job id and the application id, item.id. The subscriber gets position so it can
        // update that row.
        RequestManager.getInstance().createService(ApiService::class.java)
                .myRecordSuccessSendRemind(item.jobId, item.id, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(RecordSuccessActivitySendHttpSubscriber(binder.activity, position, binder.activity))
    }
}
