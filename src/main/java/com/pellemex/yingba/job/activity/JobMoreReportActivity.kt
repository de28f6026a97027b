package com.pellemex.yingba.job.activity

import android.app.Activity
import android.widget.ArrayAdapter
import android.widget.ListView
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.job.bean.MoreReport
import com.pellemex.yingba.job.bean.MoreReportBean
import kotlinx.android.synthetic.main.job_activity_morereport.*

/**
 * 举报：职位（jobId，type 1）或公司视频（videoId，type 2），选一个原因并可补充说明。
 */
@Route(path = "/job/morereport")
class JobMoreReportActivity : BaseActivity() {
    // Reasons keep server order, so the ListView's checked position indexes this list directly.
    private val mList = ArrayList<MoreReport>()

    override fun bindLayout(): Int = R.layout.job_activity_morereport

    override fun initView() {
        super.initView()
        RequestManager.getInstance().createService(ApiService::class.java).moreReportSelect()
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MoreReportBean>>(this) {
                    override fun onNext(t: BaseBean<MoreReportBean>) {
                        t.data?.let { mList.addAll(it.list) }
                        // The adapter is set only once reasons arrive. Until then nothing can be
                        // checked, and submit stops at the position check.
                        lvJobMoreReport.adapter = ArrayAdapter(this@JobMoreReportActivity,
                                android.R.layout.simple_list_item_single_choice, mList.map { it.content })
                    }
                })
    }

    override fun initListener() {
        super.initListener()
        btnJobMoreReport.setOnClickExtNoFast {
            val position = lvJobMoreReport.checkedItemPosition
            // INVALID_POSITION means no reason is chosen, so no request is sent.
            if (position == ListView.INVALID_POSITION) {
                App.toast.error("请选择举报原因")
                return@setOnClickExtNoFast
            }
            // A non-zero videoId wins: the report goes out for the video as type 2. Otherwise
            // jobId is used as type 1, and with both missing the id sent is 0 with type 1.
            val videoId = intent.getIntExtra("videoId", 0)
            RequestManager.getInstance().createService(ApiService::class.java)
                    .moreReportSubmit(if (videoId != 0) videoId else intent.getIntExtra("jobId", 0), if (videoId != 0) 2 else 1,
                            mList[position].id, etJobMoreReport.text.toString().trim(), UserData.token)
                    .compose(DefaultTransformer.create())
                    .subscribe(object : ApiSubscriber<BaseBean<Any>>(this, true) {
                        override fun onNext(t: BaseBean<Any>) {
                            App.toast.success("举报成功")
                            // RESULT_OK carries no data. It only tells the caller that the report
                            // succeeded.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
        }
    }
}
