package com.pellemex.yingba.resume.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.extensions.hindSoftInputExt
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.resume.bean.ResumeProjectExperience
import kotlinx.android.synthetic.main.resume_activity_txt_more_edit.*

/**
 * 简历 项目经验添加、编辑（IsAdd；编辑时 ResumeTxtProjectExp 为原条目）
 */
@Route(path = "/resume/txtProjectExpEdit")
class TxtProjectExpEditActivity : BaseActivity() {
    // Null while adding. When it is set, its id decides whether saving updates that entry or adds
    // a new one.
    private var bean: ResumeProjectExperience? = null
    private lateinit var mTime: Pair<TimePick, TimePick>

    override fun bindLayout(): Int = R.layout.resume_activity_txt_more_edit

    override fun initView() {
        super.initView()
        // The original entry is read only when not adding. A missing or wrong-typed extra leaves
        // bean null, so saving then adds a new entry.
        if (!intent.getBooleanExtra("IsAdd", false)) bean = intent.getSerializableExtra("ResumeTxtProjectExp") as? ResumeProjectExperience
        topView.setTitle("项目经验")
        edtName.hint = "项目名称"
        edtOrg.hint = "所在公司"
        edtDuty.hint = "担任职责"
        edtDesc.hint = "项目描述"
        // mTime must exist before the bean block below writes the stored start and end times into
        // the pickers.
        mTime = timeRangeExt(tvSelectStartTime, tvSelectEndTime)
        bean?.run {
            edtName.setText(name)
            edtOrg.setText(groupCompanies)
            edtDuty.setText(responsibility)
            edtDesc.setText(depict)
            mTime.first.time = startTime
            mTime.second.time = endTime
        }
    }

    override fun initListener() {
        super.initListener()
        topView.setRightTxtClickListener {
            hindSoftInputExt()
            val name = edtName.text.trim().toString()
            val company = edtOrg.text.trim().toString()
            val duty = edtDuty.text.trim().toString()
            val start = mTime.first.time
            val end = mTime.second.time
            val desc = edtDesc.text.trim().toString()
            val id = bean?.id
            // Only the first failing check shows a toast, and nothing is sent until all of them
            // pass. The description is optional.
            when {
                name.isBlank() -> App.toast.info("请输入项目名称")
                company.isBlank() -> App.toast.info("请输入所在公司")
                duty.isBlank() -> App.toast.info("请输入担任职责")
                start.isNullOrBlank() -> App.toast.info("请选择开始时间")
                end.isNullOrBlank() -> App.toast.info("请选择结束时间")
                // With no resume id yet, 0 is sent as the resume id.
                id == null -> saveExt(RequestManager.instanceResume.addResumeTxtProjectExp(ResumeTxtData.resumeId ?: 0, name, start, end, desc, duty, company))
                else -> saveExt(RequestManager.instanceResume.updateResumeTxtProjectExp(id, name, start, end, desc, duty, company))
            }
        }
    }
}
