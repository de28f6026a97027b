package com.pellemex.yingba.resume.activity

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.api.subscribeExtApi
import com.app.common.extensions.hindSoftInputExt
import com.app.common.logger.Logger
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.resume.bean.ResumeTrainingExperience
import kotlinx.android.synthetic.main.resume_activity_txt_more_edit.*

/**
 * 简历 培训经历添加、编辑（IsAdd；编辑时 ResumeTxtMoreTrainExp 为原条目）；提交由 AddOrUpdateAction 完成
 */
@Route(path = "/resume/txtMoreTrainingExpEdit")
class TxtMoreTrainExpEditActivity : BaseActivity() {
    // Public so the nested AddOrUpdateAction can read them.
    var isAdd = false
    var trainExp: ResumeTrainingExperience? = null
    var mName: String? = null
    var mInstitut: String? = null
    var mTrainDesc: String? = null
    var mStartTime: String? = null
    var mEndTime: String? = null
    private lateinit var mTime: Pair<TimePick, TimePick>

    override fun bindLayout(): Int = R.layout.resume_activity_txt_more_edit

    override fun initView() {
        super.initView()
        isAdd = intent.getBooleanExtra("IsAdd", false)
        // Read in both modes. Only the edit path uses it, both to fill the form and for the update
        // id.
        trainExp = intent.getSerializableExtra("ResumeTxtMoreTrainExp") as? ResumeTrainingExperience
        topView.setTitle("培训经历")
        edtName.hint = "培训课程"
        edtOrg.hint = "培训机构"
        edtDesc.hint = "培训描述"
        // Duty does not apply to training entries.
        edtDuty.visibility = View.GONE
        mTime = timeRangeExt(tvSelectStartTime, tvSelectEndTime)
        if (!isAdd) trainExp?.run {
            edtName.setText(trainingCourses)
            edtOrg.setText(trainingInstitutions)
            edtDesc.setText(trainingDescription)
            mTime.first.time = startTime
            mTime.second.time = endTime
        }
    }

    override fun initListener() {
        super.initListener()
        topView.setRightTxtClickListener {
            hindSoftInputExt()
            // Trimmed text is never null, so the blank checks are the real test. The description
            // is optional.
            mName = edtName.text.trim().toString()
            mInstitut = edtOrg.text.trim().toString()
            mTrainDesc = edtDesc.text.trim().toString()
            mStartTime = mTime.first.time
            mEndTime = mTime.second.time
            when {
                mName.isNullOrBlank() -> App.toast.info("请输入培训课程")
                mInstitut.isNullOrBlank() -> App.toast.info("请输入培训机构")
                mStartTime.isNullOrBlank() -> App.toast.info("请选择开始时间")
                mEndTime.isNullOrBlank() -> App.toast.info("请选择结束时间")
                else -> AddOrUpdateAction(this).invoke()
            }
        }
    }

    /**
     * 添加或修改教育培训
     */
    internal class AddOrUpdateAction(private val activity: TxtMoreTrainExpEditActivity): () -> Unit {

        override fun invoke() {
            // isAdd selects the endpoint: adding needs the resume id, updating needs the existing
            // entry id.
            if (activity.isAdd) {
                // In add mode a missing resumeId sends nothing; it is only logged and the page
                // stays open without a toast.
                val instance = ResumeTxtData.resumeId
                if (instance == null) {
                    Logger.e("addOrUpdate#resumeId is null")
                } else {
                    // Null text fields are sent as empty strings, so the add request always carries
                    // every field.
                    val observable = RequestManager.instanceResume
                            .addResumeTxtMoreTrainExp(instance, activity.mName ?: "",
                                    activity.mInstitut ?: "", activity.mTrainDesc ?: "",
                                    activity.mStartTime ?: "", activity.mEndTime ?: "")
                            .compose(composeDefault())
                    // The cast fails at runtime if activity.activity is not a Context.
                    observable.subscribeExtApi(AddResumeCallback(activity), activity = activity.activity as Context, isShowLoading = true)
                }

            } else {
                // The update is keyed by the training entry's own id, not the resume id; when trainExp
                // or its id is null nothing is sent and only the log line is written.
                val instance = activity.trainExp?.id
                if (instance == null) {
                    Logger.e("addOrUpdate#resumeId is null")
                } else {
                    // name and institution are passed through as they are when updating
                    val observable = RequestManager.instanceResume
                            .updateResumeTxtMoreTrainExp(instance, activity.mName,
                                    activity.mInstitut, activity.mTrainDesc ?: "",
                                    activity.mStartTime ?: "", activity.mEndTime ?: "")
                            .compose(composeDefault())
                    observable.subscribeExtApi(UpdateResumeCallback(activity), activity = activity.activity as Context, isShowLoading = true)
                }
            }
        }
    }
}
