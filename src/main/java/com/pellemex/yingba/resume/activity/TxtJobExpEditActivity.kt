/*
 * Lets the user add a work-experience entry to a resume or edit an existing one, collecting dates,
 * industry, job type, salary type, salary, company, job name, description and an overseas flag.
 * initData reads the entry and the add/edit flag from the intent and builds the two year-month
 * date dialogs, and initView fills the form only in edit mode. The industry, job type, salary type
 * and salary pickers open routed screens with request codes 411–414, and onActivityResult writes
 * each returned SelectTypeBean into the matching field and label. On save, the text inputs are
 * read into fields and checkParam validates them in a fixed order. The view model's add or edit
 * call is then observed so that the activity routes back to the resume editor.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.extensions.getColorExt
import com.app.common.extensions.hindSoftInputExt
import com.app.common.extensions.limitLengthExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.extensions.setTextColorExt
import com.app.common.logger.Logger
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.bean.SelectTypeBean
import com.pellemex.yingba.base.utils.TimeUtil
import com.pellemex.yingba.base.view.SelectDateDialog
import com.pellemex.yingba.resume.bean.ResumeWorkExperience
import kotlin.jvm.JvmField

/**
 * 简历 工作经验添加、编辑
 */
@Route(path = "/resume/txtJobExpEdit")
class TxtJobExpEditActivity : BaseActivity(true) {

    /**
     * initData reads the same extra key from the intent and assigns this field, so its value after
     * initData comes from the intent.
     */
    @Autowired(name = "ResumeTxtJOBExp")
    @JvmField
    var bean: ResumeWorkExperience? = null
    /**
     * True when creating a new entry; false means edit mode, where setViewValue prefills the form
     * and save calls editJobExp with the bean's id.
     */
    @Autowired(name = "IsAdd")
    @JvmField
    var isAdd: Boolean = false

    /**
     * Both are lateinit and created in initData, so they must exist before initListener registers
     * their callbacks or setViewValue sets their defaults, or access throws.
     */
    private lateinit var mSelectDateStartDialog: SelectDateDialog//开始时间选择器
    private lateinit var mSelectDateEndDialog: SelectDateDialog//结束时间选择器

    /**
     * Date strings from TimeUtil.getTimeTxt; each dialog callback checks its new pick against the
     * other one before storing it.
     */
    private var mStartTime: String? = null//开始时间
    private var mEndTime: String? = null//结束时间
    private var mTypeIndustry: SelectTypeBean? = null//行业
    private var mTypeOccupation: SelectTypeBean? = null//职位
    private var mTypeSalaryType: SelectTypeBean? = null//薪资类型
    private var mTypeSalary: SelectTypeBean? = null//薪资
    private var mCompanyName: String? = null//公司名称
    private var mJobName: String? = null//职位名称
    private var mDesc: String? = null//工作描述
    /**
     * Set to 1 for checked and 0 for unchecked at save time; when prefilling, only a value of
     * exactly 1 turns the switch on.
     */
    private var mOverseasExp: Int? = 0//海外工作经历
    /**
     * Built lazily on first access, which happens in addOrUpdate.
     */
    private val viewModel by lazy { TxtJobExpViewModel(this) }

    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_jobexp_edit
    }

    override fun initData() {
        super.initData()
        // The extras are read directly here; if the serialized entry is absent the elvis branch
        // sets bean to null, and if it has another type the safe cast also yields null.
        isAdd = intent.getBooleanExtra("IsAdd", false)
        intent.getSerializableExtra("ResumeTxtJOBExp")?.let {
            bean = it as? ResumeWorkExperience
        }?:{
            bean = null
        }()
        Logger.d("initData#isAdd=$isAdd #bean=$bean")
        //固定年月
        mSelectDateStartDialog = SelectDateDialog()
        mSelectDateStartDialog.selectType = SelectDateDialog.TYPE_YEAR_MONTH
        mSelectDateEndDialog = SelectDateDialog()
        mSelectDateEndDialog.selectType = SelectDateDialog.TYPE_YEAR_MONTH
    }

    override fun initView() {
        super.initView()
        // Only edit mode has an entry to show; add mode keeps the layout's placeholders.
        if (!isAdd) setViewValue()
    }

    override fun initListener() {
        super.initListener()
        //dialog 开始日期回调
        findViewById<TextView>(R.id.tvSelectStartTime)
            .setOnClickExtNoFast { mSelectDateStartDialog.show(supportFragmentManager, "dialogStart") }
        findViewById<TextView>(R.id.tvSelectEndTime)
            .setOnClickExtNoFast { mSelectDateEndDialog.show(supportFragmentManager, "dialogEnd") }
        // A start pick that TimeUtil.isCorrectTimeBetween rejects against the current end time
        // only shows a toast and leaves the dialog open; an accepted one is stored, closes the
        // dialog and switches the label to the normal text colour.
        mSelectDateStartDialog.setDateCallBack { year, month, day ->

            val time = TimeUtil.getTimeTxt(year, month, day)
            if (!TimeUtil.isCorrectTimeBetween(time, mEndTime))
                App.getToast().info(R.string.timeStartEndError)
            else {
                mSelectDateStartDialog.dismiss()
                mStartTime = time
                findViewById<TextView>(R.id.tvSelectStartTime)
                    .text = mStartTime
                findViewById<TextView>(R.id.tvSelectStartTime)
                    .setTextColor(getColorExt(R.color.textColor))
            }
        }
        //dialog 结束日期回调
        mSelectDateEndDialog.setDateCallBack { year, month, day ->

            val time = TimeUtil.getTimeTxt(year, month, day)
            // The same rule mirrored: the new end is checked against the stored start, which stays
            // null until a start is chosen or prefilled.
            if (!TimeUtil.isCorrectTimeBetween(mStartTime, time))
                App.getToast().info(R.string.timeStartEndError)
            else {
                mSelectDateEndDialog.dismiss()
                mEndTime = time
                findViewById<TextView>(R.id.tvSelectEndTime)
                    .text = mEndTime
                findViewById<TextView>(R.id.tvSelectEndTime)
                    .setTextColor(getColorExt(R.color.textColor))
            }
        }
        //行业
        findViewById<TextView>(R.id.tvSelectIndustry).setOnClickExtNoFast {
            val postcard = ARouter.getInstance().build("/resume/txtSelectType")
            val bundle = Bundle()
            bundle.putString("title", "选择行业")
            // The select-type screen receives a type code and a next-level flag, which is false
            // here and true for the job type picker below.
            bundle.putInt("ResumeTxtSelectType", 5)
            bundle.putBoolean("ResumeTxtSelectTypeIsHaveNext", false)
            // The preselected id comes from the entry being edited, not from mTypeIndustry, so in
            // add mode nothing is preselected.
            bean?.industyId?.let {
                bundle.putInt(
                    "ResumeTxtSelectTypeDefaultId",
                    it
                )
            }
            // Request code 413 sends the result to the industry branch of onActivityResult.
            postcard.with(bundle).navigation(this, 413)
        }
        //职位
        findViewById<TextView>(R.id.tvSelectJobType).setOnClickExtNoFast {
            val postcard = ARouter.getInstance().build("/resume/txtSelectType")
            val bundle = Bundle()
            bundle.putString("title", "选择职位")
            bundle.putInt("ResumeTxtSelectType", 6)
            bundle.putBoolean("ResumeTxtSelectTypeIsHaveNext", true)
            bean?.jobType?.let {
                bundle.putInt(
                    "ResumeTxtSelectTypeDefaultId",
                    it
                )
            }
            // The result comes back in onActivityResult as request code 414.
            postcard.with(bundle).navigation(this, 414)
        }
        //薪资类型
        findViewById<TextView>(R.id.tvSelectSalaryType).setOnClickExtNoFast {
            // Salary type uses a different route from industry and job type, and it preselects the
            // current mTypeSalaryType rather than a value from the bean.
            val postcard = ARouter.getInstance().build("/resume/txtSelectEducation")
            val bundle = Bundle()
            bundle.putString("title", "选择薪资")
            bundle.putInt("ResumeTxtSelectType", 4)
            bundle.putBoolean("ResumeTxtSelectTypeIsHaveNext", false)
            mTypeSalaryType?.id?.let {
                bundle.putInt(
                    "ResumeTxtSelectTypeDefaultId",
                    it
                )
            }
            postcard.with(bundle).navigation(this, 411)
        }
        //薪水
        findViewById<TextView>(R.id.tvSelectSalary)
            .setOnClickExtNoFast {
                // The salary picker opens only after a salary type is set. The type's id is sent
                // as the parent id, or 0 if it is missing, and the result returns as code 412.
                mTypeSalaryType?.let {
                    val postcard = ARouter.getInstance().build("/resume/txtSelectEducation")
                    val bundle = Bundle()
                    bundle.putString("title", "选择${it.name}")
                    bundle.putInt("ResumeTxtSelectType", 4)
                    bundle.putInt("ResumeTxtSelectTypeParentId", it.id?:0)
                    mTypeSalary?.id?.let {
                        bundle.putInt(
                            "ResumeTxtSelectTypeDefaultId",
                            it
                        )
                    }
                    postcard.with(bundle).navigation(this, 412)

                }
            }

        findViewById<EditText>(R.id.edtDesc).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current length against 500; for example, 120 typed
                // characters display as 120/500.
                findViewById<TextView>(R.id.tvDescTip).text = "${s?.length ?: 0}/500"
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<Button>(R.id.btnSave).setOnClickExtNoFast {
            // The keyboard is closed first, and then addOrUpdate reads and validates the fields.
            hindSoftInputExt()
            addOrUpdate()
        }
        //edt 设置字符限制
        findViewById<EditText>(R.id.edtCompanyName).limitLengthExt(mContext,64,"最多输入64字")
        findViewById<EditText>(R.id.edtSelectJobName).limitLengthExt(mContext,18,"最多输入18字")

    }

    /**
     * 设置下控件的值
     */
    private fun setViewValue() {
        // Copies the entry into the working fields, because save and the pickers read those fields
        // rather than the bean; nothing happens when bean is null.
        bean?.let {
            mCompanyName = it.companyName
            mJobName = it.jobName
            mDesc = it.workDescription
            mStartTime = it.startTime
            mEndTime = it.endTime
            mOverseasExp = it.overseasExperience

            mTypeIndustry = SelectTypeBean(it.industyId, it.industy)
            mTypeOccupation = SelectTypeBean(it.jobType, it.jobTypeName)
            // workExperienceSalary holds the salary and its type joined by a slash. For a value
            // like A/B, the salary label becomes A and the type label becomes B followed by 薪.
            // Without a slash, the type label is empty and the whole string becomes the salary
            // label.
            val split = it.workExperienceSalary?.split("/")
            mTypeSalaryType =
                SelectTypeBean(it.salaryType, if (split != null && split.size > 1) "${split[1]}薪" else "")
            mTypeSalary = SelectTypeBean(it.salaryId, if (split != null && split.isNotEmpty()) split[0] else "")
            findViewById<EditText>(R.id.edtSelectJobName).setText(mJobName)
            findViewById<EditText>(R.id.edtCompanyName).setText(mCompanyName)
            findViewById<EditText>(R.id.edtDesc).setText(mDesc)
            findViewById<TextView>(R.id.tvDescTip).text = "${mDesc?.length ?: 0}/500"
            findViewById<SwitchCompat>(R.id.switchOverseasExp).isChecked = mOverseasExp != null && mOverseasExp == 1
            //开始时间、结束时间 TypeBean 回显
            findViewById<TextView>(R.id.tvSelectStartTime).text = mStartTime
            findViewById<TextView>(R.id.tvSelectStartTime).setTextColorExt(R.color.textColor)
            findViewById<TextView>(R.id.tvSelectEndTime).text = mEndTime
            findViewById<TextView>(R.id.tvSelectEndTime).setTextColorExt(R.color.textColor)
            // Preselects the prefilled dates, so reopening a dialog starts from them.
            mSelectDateStartDialog.setDefault(mStartTime)
            mSelectDateEndDialog.setDefault(mEndTime)
            //行业、职位、薪资类型、薪资 TypeBean 回显
            mTypeIndustry?.let {
                findViewById<TextView>(R.id.tvSelectIndustry).text = it.name
                findViewById<TextView>(R.id.tvSelectIndustry).setTextColorExt(R.color.textColor)
            }
            mTypeOccupation?.let {

                findViewById<TextView>(R.id.tvSelectJobType).text = it.name
                findViewById<TextView>(R.id.tvSelectJobType).setTextColorExt(R.color.textColor)
            }
            mTypeIndustry?.let {
                findViewById<TextView>(R.id.tvSelectIndustry).text = it.name
                findViewById<TextView>(R.id.tvSelectIndustry).setTextColorExt(R.color.textColor)
            }
            mTypeSalaryType?.let {

                findViewById<TextView>(R.id.tvSelectSalaryType).text = it.name
                findViewById<TextView>(R.id.tvSelectSalaryType).setTextColorExt(R.color.textColor)
                // The salary row's caption is rebuilt from the type name, matching what
                // onActivityResult does when the type changes.
                findViewById<TextView>(R.id.tvJobSalaryKey).text = "职位${it.name}"
            }
            mTypeSalary?.let {
                findViewById<TextView>(R.id.tvSelectSalary).text = it.name
                findViewById<TextView>(R.id.tvSelectSalary).setTextColorExt(R.color.textColor)
            }

        }

    }

    /**
     * 添加或编辑
     */
    private fun addOrUpdate() {

        //公司名
        mCompanyName = findViewById<EditText>(R.id.edtCompanyName).text.toString()
        //工作描述
        mDesc = findViewById<EditText>(R.id.edtDesc).text.toString()
        //是否海外
        mOverseasExp =
            if (findViewById<SwitchCompat>(R.id.switchOverseasExp).isChecked) 1 else 0
        //职位名称
        mJobName = findViewById<EditText>(R.id.edtSelectJobName).text.toString()

        // Text inputs are read at save time, while dates and picker choices were already stored by
        // their callbacks; checkParam runs this block only when every check passes.
        checkParam {
            if (isAdd) //新增
                // Add mode passes the ids as nullable values. The Observer runs when the returned
                // LiveData emits and then routes to the resume editor with the refresh result
                // code.
                viewModel.addJobExp(
                    mJobName, mStartTime, mEndTime, mTypeSalaryType?.id,
                    mTypeSalary?.id, mTypeOccupation?.id, mTypeIndustry?.id,
                    mCompanyName, mOverseasExp, mDesc
                ).observe(this, Observer {
                    ARouter.getInstance().build("/resume/edit").withOperationResult(this, ResultCode.RESUME_REFRASH)
                })
            else {//编辑
                // Edit mode substitutes 0 for any missing id and sends the entry's own id; the
                // description and overseas flag come in the opposite order from the add call.
                viewModel.editJobExp(
                    mJobName, mStartTime, mEndTime, mTypeSalaryType?.id ?: 0,
                    mTypeSalary?.id ?: 0, mTypeOccupation?.id ?: 0, mTypeIndustry?.id ?: 0,
                    mCompanyName, mDesc, mOverseasExp, bean?.id
                ).observe(this, listener = Observer {
                    ARouter.getInstance().build("/resume/edit").withOperationResult(this, ResultCode.RESUME_REFRASH)
                })
            }

        }
    }

    /**
     * 效验提交信息
     *
     */
    private fun checkParam(black: () -> Unit) {

        //公司名
        if (mCompanyName.isNullOrBlank()) {
            // Checks run in the order company name, start, end, industry, job type, salary. The
            // first failure shows its toast and the callback is not run. Salary type is not
            // checked directly; the salary picker can only open after a type is chosen.
            App.getToast().info("请填写公司名称")
        }
        //开始日期
        else if (mStartTime.isNullOrBlank()) {
            App.getToast().info("请填写开始时间")
        }

        //结束日期
        else if (mEndTime.isNullOrBlank()) {
            App.getToast().info("请填写结束时间")
        }
        //结束日期
        else if (mEndTime.isNullOrBlank()) {
            App.getToast().info("请填写结束时间")
        }
        //行业
        else if (mTypeIndustry == null) {
            App.getToast().info("请选择行业")
        }
        //职位类型
        else if (mTypeOccupation == null) {
            App.getToast().info("请选择职位")
        }
        //薪资
        else if (mTypeSalary == null) {
            App.getToast().info("请选择薪资")
        } else black()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picker screens leave every field as it was.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            411 -> {
                // Results come back as a serialized SelectTypeBean under the "type" key; a missing
                // extra or one of another type becomes null.
                val bean = data?.getSerializableExtra("type") as? SelectTypeBean
                // Only a change of salary type clears the salary, since salary options are
                // requested under the type as parent, so picking the same type again keeps it. The
                // salary row then returns to its placeholder text and light colour.
                if (mTypeSalaryType?.id != bean?.id) {
                    mTypeSalaryType = bean
                    mTypeSalaryType?.let {
                        findViewById<TextView>(R.id.tvSelectSalaryType).text = it.name
                        findViewById<TextView>(R.id.tvSelectSalaryType).setTextColor(getColorExt(R.color.textColor))
                    }
                    mTypeSalary = null
                    findViewById<TextView>(R.id.tvJobSalaryKey).text = "职位${mTypeSalaryType?.name}"
                    findViewById<TextView>(R.id.tvSelectSalary)
                        .setText(R.string.resume_choice)
                    findViewById<TextView>(R.id.tvSelectSalary)
                        .setTextColor(getColorExt(R.color.textLightMm))
                }
            }
            412 -> {
                val bean = data?.getSerializableExtra("type") as? SelectTypeBean
                // This branch and the two below store the returned bean and, when it is not null,
                // show its name in the normal text colour.
                mTypeSalary = bean
                mTypeSalary?.let {
                    findViewById<TextView>(R.id.tvSelectSalary).text = it.name
                    findViewById<TextView>(R.id.tvSelectSalary).setTextColor(getColorExt(R.color.textColor))
                }
            }
            413 -> {
                val bean = data?.getSerializableExtra("type") as? SelectTypeBean
                mTypeIndustry = bean
                mTypeIndustry?.let {
                    findViewById<TextView>(R.id.tvSelectIndustry).text = it.name
                    findViewById<TextView>(R.id.tvSelectIndustry).setTextColor(getColorExt(R.color.textColor))
                }
            }
            414 -> {
                val bean = data?.getSerializableExtra("type") as? SelectTypeBean
                mTypeOccupation = bean
                mTypeOccupation?.let {
                    findViewById<TextView>(R.id.tvSelectJobType).text = it.name
                    findViewById<TextView>(R.id.tvSelectJobType).setTextColor(getColorExt(R.color.textColor))
                }
            }
        }
    }
}
