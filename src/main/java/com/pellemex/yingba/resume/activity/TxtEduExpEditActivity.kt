/*
 * Edits one education-experience entry of a text resume, either creating a new one or updating an
 * existing one. initData reads the mode flag and any existing entry from the intent and builds two
 * year-month date dialogs. When editing, initView fills the form from that entry. Listeners and
 * onActivityResult then collect choices into the m-prefixed fields, which are shared by setValue,
 * checkParam, submitEduExp and onBackPressed. The dialogs are lateinit, so initData must run
 * before initListener or setValue use them.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.extensions.equalsNotExt
import com.app.common.extensions.getColorExt
import com.app.common.extensions.hindSoftInputExt
import com.app.common.extensions.limitLengthExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.json.GsonUtil
import com.app.common.logger.Logger
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.bean.SelectTypeBean
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.utils.TimeUtil
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.base.view.SelectDateDialog
import com.pellemex.yingba.resume.bean.ResumeEducationExperience
import kotlinx.android.synthetic.main.resume_activity_txt_eduexp_edit.*
import kotlin.jvm.JvmField

@Route(path = "/resume/txtEduExpEdit")
class TxtEduExpEditActivity : BaseActivity(true) {

    /**
     * True means create mode: setValue is skipped and submitEduExp calls addEducationExp instead
     * of updateEducationExp.
     */
    @JvmField
    @Autowired(name = "IsAdd")
    var isAdd = false

    private lateinit var mSelectDateStartDialog: SelectDateDialog
    private lateinit var mSelectDateEndDialog: SelectDateDialog

    /**
     * Starts true, so a new entry shows the unified switch checked; it is sent to the server as 1
     * or 0.
     */
    private var mIsUnified: Boolean = true
    private var mIsHaveOverseasExp: Boolean = false
    /**
     * Date texts from TimeUtil.getTimeTxt; each date callback checks its new pick against the
     * other field, and submitEduExp unwraps both with !! only after checkParam has rejected blank
     * values.
     */
    private var mStartTime: String? = null
    private var mEndTime: String? = null
    /**
     * Filled either from the edited entry in setValue or from a selection screen in
     * onActivityResult; their ids are sent, with 0 used when the selection is null.
     */
    private var mProfession: SelectTypeBean? = null
    private var mEducation: SelectTypeBean? = null
    private var mDegree: String? = null
    private var mDesc: String? = null
    /**
     * The entry being edited, null when adding; onBackPressed compares the form against it to
     * detect changes, and its id is the one updated.
     */
    var bean: ResumeEducationExperience? = null

    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_eduexp_edit
    }

    override fun initData() {
        super.initData()
        intent.apply {
            // Overrides the autowired value with the raw extra, which defaults to false when
            // absent.
            isAdd = getBooleanExtra("IsAdd", false)
            bean =
                getSerializableExtra("ResumeTxtEduExpBean") as ResumeEducationExperience?
        }
        Logger.d("initData#eduExpList=${GsonUtil().toJson(bean)}")
        mSelectDateStartDialog = SelectDateDialog().apply {
            selectType = SelectDateDialog.TYPE_YEAR_MONTH
        }
        // Only the end-date dialog sets isTimeCanOutCurrent, so only the end date is configured to
        // go past the current time.
        mSelectDateEndDialog = SelectDateDialog().apply {
            selectType = SelectDateDialog.TYPE_YEAR_MONTH
            isTimeCanOutCurrent = true
        }
    }

    override fun initView() {
        super.initView()
        // Applies the defaults first; setValue sets the switches again from the entry when
        // editing.
        ivSwitchUnified.isChecked = mIsUnified
        ivSwitchOverseas.isChecked = mIsHaveOverseasExp
        if (!isAdd) {
            setValue()
        }
    }

    override fun initListener() {
        super.initListener()
        //开始时间
        tvSelectStartTime.setOnClickExtNoFast {
            mSelectDateStartDialog.show(supportFragmentManager, "dialogStart")
        }

        // The dialog is dismissed and the start time stored only when the check against mEndTime
        // passes; otherwise a toast is shown and the dialog stays open for another pick.
        mSelectDateStartDialog.setDateCallBack { year, month, day ->
            val date = TimeUtil.getTimeTxt(year, month, day)
            //开始时间必须小于结束时间
            if (!TimeUtil.isCorrectTimeBetween(date, mEndTime)) {
                App.toast.info(R.string.timeStartEndError)
            } else {
                mSelectDateStartDialog.dismiss()
                // also stores the same text in mStartTime and the label in one step.
                tvSelectStartTime.text = date.also { mStartTime = it }
                tvSelectStartTime.setTextColor(getColorExt(R.color.textColor))
            }
        }

        //结束时间
        tvSelectEndTime.setOnClickExtNoFast {
            mSelectDateEndDialog.show(supportFragmentManager, "dialogEnd")
        }

        mSelectDateEndDialog.setDateCallBack { year, month, day ->
            val date = TimeUtil.getTimeTxt(year, month, day)
            //结束时间必须大于开始时间
            if (!(TimeUtil.isCorrectTimeBetween(mStartTime, date))) {
                App.toast.info(R.string.timeStartEndError)
            } else {
                mSelectDateEndDialog.dismiss()
                tvSelectEndTime.text = date.also { mEndTime = it }
                tvSelectEndTime.setTextColor(getColorExt(R.color.textColor))
            }
        }

        // Opens the type selector with ResumeTxtSelectTypeIsHaveNext set; the pick returns under
        // request code 404 and is read in onActivityResult.
        tvSelectProfession.setOnClickExtNoFast {
            ARouter.getInstance()
                .build("/resume/txtSelectType").apply {
                    val bundle = Bundle()
                    bundle.putBoolean("ResumeTxtSelectTypeIsHaveNext", true)
                    with(bundle)
                }.navigation(this, 404)
        }

        // Passes selector type 2, plus the current education id when one exists so the list can
        // mark it; the result returns under request code 403.
        tvSelectEducation.setOnClickExtNoFast {
            ARouter.getInstance()
                .build("/resume/txtSelectEducation").apply {
                    val bundle = Bundle()
                    bundle.putInt("ResumeTxtSelectType", 2)
                    mEducation?.id?.let {
                        bundle.putInt(
                            "ResumeTxtSelectTypeDefaultId",
                            it
                        )
                    }
                    with(bundle)
                }.navigation(this, 403)
        }

        // The switches only update fields; the values are read later at submit and on back press.
        ivSwitchUnified.setOnCheckedChangeListener { buttonView, isChecked ->
            mIsUnified = isChecked
        }

        ivSwitchOverseas.setOnCheckedChangeListener { buttonView, isChecked ->
            mIsHaveOverseasExp = isChecked
        }

        // The keyboard is hidden before validation and submit run.
        topView.setRightTxtClickListener {
            hindSoftInputExt()
            addOrUpdateData()
        }

        edtDesc.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Counter follows each edit, e.g. 12 characters shows "12/500", matching the 500 limit
            // set below.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tvDescTip.text = "${s?.length ?: 0}/500"
            }

        })

        //最多输入500字
        edtDesc.limitLengthExt(mContext, 500, "最多输入500字")
        //最多输入64字
        edtSchoolName.limitLengthExt(
            mContext,
            64,
            "最多输入64字"
        )
        //最多输入32字
        edtDegree.limitLengthExt(
            mContext,
            32,
            "最多输入32字"
        )
    }

    /**
     * Copies every value of the edited entry into the fields and views. SelectTypeBean names fall
     * back to "" when null, and each date dialog gets its stored date as default so it opens
     * there.
     */
    private fun setValue() {
        bean?.run {
            mProfession = SelectTypeBean(name = professional ?: "").apply {
                id = professionalId
            }
            mEducation = SelectTypeBean(name = educationName ?: "").apply {
                id = education
            }
            mStartTime = startTime
            mEndTime = endTime
            mIsUnified = isUnified == 1
            mIsHaveOverseasExp = overseasExperience == 1
            mDegree = educationalLevel
            mDesc = professionalDepict

            edtSchoolName.setText(schoolName)
            tvSelectProfession.text = professional
            tvSelectProfession.setTextColor(getColorExt(R.color.textColor))
            tvSelectEducation.text = educationName
            tvSelectEducation.setTextColor(getColorExt(R.color.textColor))
            tvSelectStartTime.text = startTime
            tvSelectStartTime.setTextColor(getColorExt(R.color.textColor))
            mSelectDateStartDialog.setDefault(startTime)
            tvSelectEndTime.text = endTime
            tvSelectEndTime.setTextColor(getColorExt(R.color.textColor))
            mSelectDateEndDialog.setDefault(endTime)
            ivSwitchUnified.isChecked = mIsUnified
            ivSwitchOverseas.isChecked = mIsHaveOverseasExp
            edtDegree.setText(mDegree)
            edtDesc.setText(mDesc)
            tvDescTip.text = "${mDesc?.length ?: 0}/500"
        }

    }

    /**
     * 新增或者更新数据
     */
    private fun addOrUpdateData() {
        // Resume id of the current text resume, passed as resumeId when adding.
        val userId = ResumeTxtData.getResumeTxtBean().resume?.id
        val schoolName = edtSchoolName.text.trim().toString()
        val isOverseas = if (mIsHaveOverseasExp) 1 else 0
        val isUnified = if (mIsUnified) 1 else 0

        // Refreshed from the trimmed edit texts so the submit uses what is on screen now.
        mDegree = edtDegree.text.trim().toString()
        mDesc = edtDesc.text.trim().toString()

        checkParam {
            submitEduExp(
                userId!!,
                schoolName,
                isOverseas,
                isUnified
            )
        }
    }

    /**
     * 提交：新增走 save_education_experience，编辑走 edit_education_experience；成功后带 RESULT_OK 回到列表
     */
    private fun submitEduExp(resumeId: Int, schoolName: String, isOverseas: Int, isUnified: Int) {
        // Null profession or education ids become 0 and a null degree becomes "". Editing with a
        // null bean sends id 0.
        val api = RequestManager.instanceResume
        val professionalId = mProfession?.id ?: 0
        val education = mEducation?.id ?: 0
        if (isAdd) saveExt(api.addEducationExp(resumeId, schoolName, professionalId, isOverseas, education, mDegree ?: "", isUnified, mStartTime!!, mEndTime!!, mDesc), "添加成功")
        else saveExt(api.updateEducationExp(bean?.id ?: 0, schoolName, professionalId, isOverseas, education, mDegree ?: "", isUnified, mStartTime!!, mEndTime!!, mDesc), "修改成功")
    }

    /**
     * Checks run in order and only the first failure is shown; for example, with a blank school
     * name and no education chosen, only "请输入学校名称" appears. The block runs only when every check
     * passes. The last branch catches an education object whose id is null.
     */
    private fun checkParam(black: () -> Unit) {
        val schoolName = edtSchoolName.text.trim().toString()

        when {
            schoolName.isBlank() -> {
                App.toast.info("请输入学校名称")
            }

            mEducation == null -> {
                App.toast.info("请选择学历")
            }

            mStartTime.isNullOrBlank() -> {
                App.toast.info("请选择开始时间")
            }

            mEndTime.isNullOrBlank() -> {
                App.toast.info("请选择结束时间")
            }

            mEducation?.id == null -> {
                App.toast.info("请选择学历")
            }

            else -> black()
        }
    }


    /**
     * Only RESULT_OK is handled, so a cancelled selector keeps the previous choice. A result
     * without a "type" extra sets the field to null and empties its label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                403 -> {
                    mEducation = data?.getSerializableExtra("type") as SelectTypeBean?
                    tvSelectEducation.text = mEducation?.name
                    tvSelectEducation.setTextColor(getColorExt(R.color.textColor))
                }
                404 -> {
                    mProfession = data?.getSerializableExtra("type") as SelectTypeBean?
                    tvSelectProfession.text = mProfession?.name
                    tvSelectProfession.setTextColor(getColorExt(R.color.textColor))
                }
            }
        }
    }

    /**
     * Reads the edit texts again so the comparison below sees the latest degree and description.
     */
    override fun onBackPressed() {
        mDegree = edtDegree.text.trim().toString()
        mDesc = edtDesc.text.trim().toString()

        // 如果未做任何修改，直接退出
        val isChange = (bean ?: ResumeEducationExperience()).run {
            when {
                schoolName.equalsNotExt(edtSchoolName.text.trim().toString()) -> true
                professionalId != mProfession?.id -> true
                education != mEducation?.id -> true
                startTime != mStartTime -> true
                endTime != mEndTime -> true
                (isUnified == 1) != mIsUnified -> true
                (overseasExperience == 1) != mIsHaveOverseasExp -> true
                // String comparisons go through equalsNotExt, while ids, times and switch states
                // use != directly.
                educationalLevel.equalsNotExt(mDegree) -> true
                professionalDepict.equalsNotExt(mDesc) -> true
                else -> false
            }
        }

        // 修改过先提醒
        if (isChange) {
            // Confirming the dialog leaves the screen without saving; dismissing it keeps the user
            // on the form.
            DialogCommon(
                activity,
                getString(R.string.resume_dialog_back),
                confirmClick = {
                    super.onBackPressed()
                }).show()
        } else {
            super.onBackPressed()
        }
    }
}
