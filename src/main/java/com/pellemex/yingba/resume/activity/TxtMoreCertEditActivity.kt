package com.pellemex.yingba.resume.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.extensions.hindSoftInputExt
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.resume.bean.ResumeAwardCertificate
import kotlinx.android.synthetic.main.resume_activity_txt_more_edit.*

/**
 * 简历 获奖证书添加、编辑（IsAdd；编辑时 ResumeTxtMoreCert 为原条目）
 */
@Route(path = "/resume/txtMoreCertEdit")
class TxtMoreCertEditActivity : BaseActivity() {
    private var bean: ResumeAwardCertificate? = null
    private lateinit var mWinTime: TimePick

    override fun bindLayout(): Int = R.layout.resume_activity_txt_more_edit

    override fun initView() {
        super.initView()
        // Same IsAdd and extra rule as the other edit pages. A null bean means add.
        if (!intent.getBooleanExtra("IsAdd", false)) bean = intent.getSerializableExtra("ResumeTxtMoreCert") as? ResumeAwardCertificate
        topView.setTitle("获奖证书")
        edtName.hint = "奖项或证书名称"
        tvSelectStartTime.hint = "获得时间"
        edtDesc.hint = "描述"
        // Shared layout: organisation, duty and end time are not used for certificates.
        edtOrg.visibility = View.GONE
        edtDuty.visibility = View.GONE
        tvSelectEndTime.visibility = View.GONE
        // Single date with no range check. It cannot be later than the current time because
        // canOutCurrent is false.
        mWinTime = TimePick(this, tvSelectStartTime, false) { true }
        bean?.run {
            edtName.setText(awardsName)
            edtDesc.setText(depict)
            mWinTime.time = winTime
        }
    }

    override fun initListener() {
        super.initListener()
        topView.setRightTxtClickListener {
            hindSoftInputExt()
            val name = edtName.text.trim().toString()
            val time = mWinTime.time
            val desc = edtDesc.text.trim().toString()
            val id = bean?.id
            when {
                name.isBlank() -> App.toast.info("请输入奖项或证书名称")
                time.isNullOrBlank() -> App.toast.info("请选择获得时间")
                // A null resumeId is sent as 0.
                id == null -> saveExt(RequestManager.instanceResume.addResumeTxtMoreCert(ResumeTxtData.resumeId ?: 0, name, time, desc))
                else -> saveExt(RequestManager.instanceResume.updateResumeTxtMoreCert(id, name, time, desc))
            }
        }
    }
}
