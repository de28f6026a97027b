package com.pellemex.yingba.resume.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.extensions.hindSoftInputExt
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.resume.bean.ResumeSchoolPractice
import kotlinx.android.synthetic.main.resume_activity_txt_more_edit.*

/**
 * 简历 校内实践添加、编辑（IsAdd；编辑时 ResumeTxtMoreSchoolPractice 为原条目）；提交由 AddOrUpdateAction 完成
 */
@Route(path = "/resume/txtMorePracticeEdit")
class TxtMorePracticeEditActivity : BaseActivity() {
    // Public so AddOrUpdateAction can read the values when submitting.
    var isAdd = false
    var bean: ResumeSchoolPractice? = null
    var mPracticeName = ""
    var mSchoolName = ""
    var mPracticeDesc = ""
    var mDutyDesc = ""
    var mStartTime = ""
    var mEndTime = ""
    private lateinit var mTime: Pair<TimePick, TimePick>

    override fun bindLayout(): Int = R.layout.resume_activity_txt_more_edit

    override fun initView() {
        super.initView()
        isAdd = intent.getBooleanExtra("IsAdd", false)
        // Read even when adding, but applied to the form only when !isAdd.
        bean = intent.getSerializableExtra("ResumeTxtMoreSchoolPractice") as? ResumeSchoolPractice
        topView.setTitle("校内实践")
        edtName.hint = "实践名称"
        edtOrg.hint = "学校名称"
        edtDuty.hint = "承担职责"
        edtDesc.hint = "实践描述"
        mTime = timeRangeExt(tvSelectStartTime, tvSelectEndTime)
        if (!isAdd) bean?.run {
            edtName.setText(name)
            edtOrg.setText(schoolName)
            edtDuty.setText(obligation)
            edtDesc.setText(depict)
            mTime.first.time = startTime
            mTime.second.time = endTime
        }
    }

    override fun initListener() {
        super.initListener()
        topView.setRightTxtClickListener {
            hindSoftInputExt()
            // Trimmed values are stored before validation so the action sends exactly what passed
            // the checks.
            mPracticeName = edtName.text.trim().toString()
            mSchoolName = edtOrg.text.trim().toString()
            mDutyDesc = edtDuty.text.trim().toString()
            mPracticeDesc = edtDesc.text.trim().toString()
            // An unpicked time becomes "" so the blank check catches it.
            mStartTime = mTime.first.time ?: ""
            mEndTime = mTime.second.time ?: ""
            when {
                mPracticeName.isBlank() -> App.toast.info("请输入实践名称")
                mSchoolName.isBlank() -> App.toast.info("请输入学校名称")
                mStartTime.isBlank() -> App.toast.info("请选择开始时间")
                mEndTime.isBlank() -> App.toast.info("请选择结束时间")
                else -> AddOrUpdateAction(this).invoke()
            }
        }
    }
}
