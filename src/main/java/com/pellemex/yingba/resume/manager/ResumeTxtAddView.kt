/*
 * Fills resume section containers with views built from resume beans, using no state of its own.
 * Each top-level section setter clears the LinearLayout it is given. If the data is null or empty
 * it stops there; otherwise it adds one divider through addLine and then one inflated row per
 * item. The isPreview flag decides how much text shows: outside preview, description fields are
 * collapsed and the self-evaluation is clamped to three lines. setMore is the one setter that
 * clears its container and then hands it to four sub-setters, which only append, so their rows
 * stack under a single shared divider. Every view is inflated or constructed with
 * App.getInstance() as its Context.
 */
package com.pellemex.yingba.resume.manager

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.app.common.extensions.dp2px
import com.app.common.extensions.getColorExt
import com.app.common.extensions.joinExt
import com.app.common.extensions.setMarginExt
import com.app.common.extensions.setPaddingExt
import com.app.common.extensions.toSpannableStringExt
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.constant.ConstNet
import com.pellemex.yingba.base.utils.TimeUtil
import com.pellemex.yingba.resume.bean.ResumeAwardCertificate
import com.pellemex.yingba.resume.bean.ResumeBasicInfo
import com.pellemex.yingba.resume.bean.ResumeEducationExperience
import com.pellemex.yingba.resume.bean.ResumeExtraInfo
import com.pellemex.yingba.resume.bean.ResumeJobIntentions
import com.pellemex.yingba.resume.bean.ResumeLanguageSkill
import com.pellemex.yingba.resume.bean.ResumeProjectExperience
import com.pellemex.yingba.resume.bean.ResumeSchoolPractice
import com.pellemex.yingba.resume.bean.ResumeSelfEvaluation
import com.pellemex.yingba.resume.bean.ResumeTrainingExperience
import com.pellemex.yingba.resume.bean.ResumeTxtBean
import com.pellemex.yingba.resume.bean.ResumeWorkExperience

/**
 * Has no fields, so one call never depends on another; all state lives in the LinearLayout passed
 * in.
 */
object ResumeTxtAddView {

    /**
     * 自我评价
     * @param linearLayout 存放的父布局 View
     * @param selfEvaluation 展示详细数据
     */
    @SuppressLint("SetTextI18n")
    fun setSelfEvalution(
        linearLayout: LinearLayout,
        selfEvaluation: ResumeSelfEvaluation?,
        isPreview: Boolean = false
    ) {
        // Clearing first means a repeated call replaces the section instead of appending a second
        // copy.
        linearLayout.removeAllViews()
        // A null bean, a null field or whitespace-only text (for example "   ") all count as
        // blank, which leaves the container empty with no divider.
        if ((selfEvaluation?.selfEvaluation ?: "").isNotBlank()) {
            addLine(linearLayout)
            // Built in code rather than inflated, so colour and padding come only from the
            // explicit calls that follow.
            val tv = TextView(App.getInstance())
            tv.text = selfEvaluation?.selfEvaluation
            tv.setTextColor(App.getInstance().getColorExt(R.color.textColor))
            // Padding is 38dp left, 7dp top, 0 right and 12dp bottom, converted to pixels through
            // dp2px.
            tv.setPadding(App.getInstance().dp2px(38), App.getInstance().dp2px(7), 0, App.getInstance().dp2px(12))
            // Outside preview the text is cut to three lines and ends with an ellipsis; preview
            // shows it in full.
            if (!isPreview) {
                tv.maxLines = 3
                tv.ellipsize = TextUtils.TruncateAt.END
            }
            linearLayout.addView(tv)
        }
    }


    /**
     * 基本信息
     * @param linearLayout 存放的父布局 View
     * @param resumeBasicInfo 展示详细数据
     */
    @SuppressLint("SetTextI18n")
    fun setBasicInfo(linearLayout: LinearLayout, resumeBasicInfo: ResumeBasicInfo?, isPreview: Boolean = false) {
        // Null basic info leaves the section empty with no divider, the same as the other section
        // setters.
        linearLayout.removeAllViews()
        if (resumeBasicInfo == null) {
            return
        }
        addLine(linearLayout)
        // attachToRoot is false, so the parent supplies layout params while the view is added
        // explicitly at the end.
        val itemView = LayoutInflater.from(App.getInstance()).inflate(R.layout.resume_resumetxt_item_basic, linearLayout, false)
        itemView.findViewById<TextView>(R.id.tvItemJobIntentCity).text = resumeBasicInfo.name
        // Only 1 and 0 are mapped; any other value leaves the field empty.
        itemView.findViewById<TextView>(R.id.tvItemJobIntentIndusty).text = when (resumeBasicInfo.sex) {
            1 -> "男"
            0 -> "女"
            else -> ""
        }
        itemView.findViewById<TextView>(R.id.tvItemJobIntentWorkName).text = resumeBasicInfo.birthday
        itemView.findViewById<TextView>(R.id.tvItemJobIntentNature).text = resumeBasicInfo.city
        itemView.findViewById<TextView>(R.id.tvItemJobIntentSalary).text = resumeBasicInfo.phone
        // workYears is a key into ConstNet.workliftMap; a key not in the map gives null, which
        // TextView shows as empty text.
        itemView.findViewById<TextView>(R.id.tvItemJobIntentJobStatu).text = ConstNet.workliftMap[resumeBasicInfo.workYears]


        itemView.findViewById<TextView>(R.id.tvBasicEmail).text = resumeBasicInfo.email

        //归属地
        if (resumeBasicInfo.homeCity.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.tvZhk).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvItemJobIntentAddrHOme).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tvItemJobIntentAddrHOme).text = resumeBasicInfo.homeCity
        }
        //收入
        if (resumeBasicInfo.nowIncome != null && resumeBasicInfo.nowIncome!! > 0) {
            itemView.findViewById<TextView>(R.id.tvBasicIncomeMoney).text = "${resumeBasicInfo.nowIncome}元"
        } else {
            itemView.findViewById<TextView>(R.id.tvZmqsr).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvBasicIncomeMoney).visibility = View.GONE
        }
        //婚姻状态
        val marriedType = ConstNet.marriedTypeMap[resumeBasicInfo.maritalStatus ?: 0]
        if (marriedType.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.tvZhyzt).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvBasicMaritalstatus).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tvBasicMaritalstatus).text = marriedType
        }
        //微信
        if (resumeBasicInfo.weixinInfo.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.tvZwx).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvBasicWechat).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tvBasicWechat).text = resumeBasicInfo.weixinInfo
        }
        //QQ
        if (resumeBasicInfo.qqInfo.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.tvZqq).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvBasicQQ).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tvBasicQQ).text = resumeBasicInfo.qqInfo
        }
        linearLayout.addView(itemView)
    }

    /**
     * 教育经历
     * @param linearLayout 存放的父布局 View
     * @param educationExperienceList 展示详细数据
     */
    @SuppressLint("SetTextI18n")
    fun setEducationExp(
        linearLayout: LinearLayout,
        educationExperienceList: MutableList<ResumeEducationExperience>?,
        isPreview: Boolean = false
    ) {
        // A null or empty list leaves the container cleared and adds no divider.
        linearLayout.removeAllViews()
        if (educationExperienceList == null || educationExperienceList.size <= 0) {
            return
        }
        // One divider sits above the whole list, not one per item.
        addLine(linearLayout)
        for ((index, bean) in educationExperienceList.withIndex()) {
            // The full list is passed along so each row can tell whether it is first or last.
            addEducationView(linearLayout, index, bean, educationExperienceList, isPreview)
        }
    }

    /**
     * Inflates one education row: time range, school, optional overseas tag, a combined degree
     * line and a collapsible description.
     */
    @SuppressLint("SetTextI18n")
    private fun addEducationView(
        linearLayout: LinearLayout,
        index: Int,
        educationExperience: ResumeEducationExperience,
        educationExperienceList: MutableList<ResumeEducationExperience>?,
        isPreview: Boolean = false
    ) {
        val itemView = LayoutInflater.from(App.getInstance()).inflate(R.layout.resume_resumetxt_item_education, linearLayout, false)
        // The time range text is whatever TimeUtil.getTimeBetween returns for the start and end
        // values.
        itemView.findViewById<TextView>(R.id.tvItemEducationExpTime).text = TimeUtil.getTimeBetween(educationExperience.startTime, educationExperience.endTime)
        itemView.findViewById<TextView>(R.id.tvItemEducationExpSchoolName).text = educationExperience.schoolName
        val tvItemEducationExpOverseas = itemView.findViewById<TextView>(R.id.tvItemEducationExpOverseas)
        // Only the value 1 shows the tag; any other value removes the tag view with GONE.
        if (educationExperience.overseasExperience == 1) {
            tvItemEducationExpOverseas.text = "海外经历"
        } else {
            tvItemEducationExpOverseas.visibility = View.GONE
        }
        // Level and major are each prefixed with four spaces and left out when blank; for example
        // name "A", blank level and major "B" give "A    B".
        itemView.findViewById<TextView>(R.id.tvItemEducationExpProfessional).text =
            educationExperience.educationName +
                    (if (educationExperience.educationalLevel.isNullOrBlank()) "" else ("    " + educationExperience.educationalLevel)) +
                    (if (educationExperience.professional.isNullOrBlank()) "" else ("    " + educationExperience.professional))
        // The left line gets a 16dp top margin only on the first row and a 12dp bottom margin only
        // on the last, so rows in between join up. A one-item list gets both margins.
        itemView.findViewById<View>(R.id.ivLineLeft).setMarginExt(
            top = if (index == 0) itemView.context.dp2px(16) else 0,
            bottom = if (index == educationExperienceList?.lastIndex) itemView.context.dp2px(12) else 0
                )
        // Setting height to 0 pins both minimum and maximum height, which collapses the view.
        // Outside preview this always happens; in preview it happens only when there is no
        // description.
        var mDescTv = itemView.findViewById<TextView>(R.id.tvItemEducationExpDesc)
        if (isPreview) {
            if (educationExperience.professionalDepict.isNullOrBlank()) {
                mDescTv.height = 0
            }
        } else {
            mDescTv.height = 0
        }
        // The label is coloured through Color.parseColor on a string resource, so that resource
        // must hold a colour string such as "#RRGGBB", or parseColor throws
        // IllegalArgumentException.
        mDescTv.text = "专业描述：".toSpannableStringExt(Color.parseColor(App.getInstance().getString(R.string.textLightMm)))
        // Appending after setting the spannable label leaves the description text outside the
        // label's colour span.
        mDescTv.append(educationExperience.professionalDepict)
        linearLayout.addView(itemView)
    }

    /**
     * 工作经验
     * @param linearLayout 存放的父布局 View
     * @param workExperienceList 展示详细数据
     */
    @SuppressLint("SetTextI18n")
    fun setJobExp(
        linearLayout: LinearLayout,
        workExperienceList: MutableList<ResumeWorkExperience>?,
        isPreview: Boolean = false
    ) {
        // Same flow as the education section: clear, return on null or empty, one divider, then
        // one row per item.
        linearLayout.removeAllViews()
        if (workExperienceList == null || workExperienceList.size <= 0) {
            return
        }
        addLine(linearLayout)
        for ((index, bean) in workExperienceList.withIndex()) {
            addJobView(linearLayout, index, bean, workExperienceList, isPreview)
        }
    }

    /**
     * Inflates one work row and sets its time range, overseas tag, company/title line, a detail
     * line and a collapsible description.
     */
    private fun addJobView(
        linearLayout: LinearLayout,
        index: Int,
        jobExp: ResumeWorkExperience,
        workExperienceList: MutableList<ResumeWorkExperience>?,
        isPreview: Boolean = false
    ) {
        val itemView = LayoutInflater.from(App.getInstance()).inflate(R.layout.resume_resumetxt_item_jobexp, linearLayout, false)

        itemView.findViewById<TextView>(R.id.tvItemJobExpTime).text = TimeUtil.getTimeBetween(jobExp.startTime, jobExp.endTime)
        // Unlike the education row, a non-overseas job clears the tag text but leaves the view
        // visible.
        itemView.findViewById<TextView>(R.id.tvItemJobExpTypeTxt).text = if (jobExp.overseasExperience == 1) "海外经历" else ""
        // Company and job title are joined with a slash, for example "Acme/Engineer".
        itemView.findViewById<TextView>(R.id.tvItemJobExpCompanyName).text =
            "${jobExp.companyName}/${jobExp.jobName}"

        // The job name is followed by the industry, then a fixed four spaces, then the salary with
        // its own four-space prefix. So "Dev", "IT" and "10k" give "Dev    IT        10k", and an
        // empty salary leaves trailing spaces. These checks use isNullOrEmpty, so whitespace-only
        // values are still appended.
        itemView.findViewById<TextView>(R.id.tvItemJobExpNameIndustySalary).text =
            jobExp.jobName +
                    (if (jobExp.industy.isNullOrEmpty()) "" else ("    " + jobExp.industy)) +
                    "    " +
                    (if (jobExp.workExperienceSalary.isNullOrEmpty()) "" else ("    " + jobExp.workExperienceSalary))
        // The description collapses in the same way as the education row: always outside preview,
        // and in preview only when blank.
        var mDescTv = itemView.findViewById<TextView>(R.id.tvItemJobExpDetail)
        if (isPreview) {
            if (jobExp.workDescription.isNullOrBlank()) {
                mDescTv.height = 0
            }
        } else {
            mDescTv.height = 0
        }
        mDescTv.text = "工作描述：".toSpannableStringExt(Color.parseColor(App.getInstance().getString(R.string.textLightMm)))
        mDescTv.append(jobExp.workDescription)
        // The first and last rows get the same 16dp top and 12dp bottom margins on the left line
        // as the education rows.
        itemView.findViewById<View>(R.id.ivLineLeft).setMarginExt(
            top = if (index == 0) itemView.context.dp2px(16) else 0,
            bottom = if (index == workExperienceList?.lastIndex) itemView.context.dp2px(12) else 0
        )
        linearLayout.addView(itemView)
    }


    /**
     * 求职意向
     * @param linearLayout 存放的父布局 View
     * @param jobIntent 展示详细数据
     */
    @SuppressLint("SetTextI18n")
    fun setJobIntent(
        linearLayout: LinearLayout,
        jobIntent: ResumeJobIntentions?,
        isPreview: Boolean=false
    ) {
        // A null bean leaves the section empty; otherwise a single row is inflated.
        linearLayout.removeAllViews()
        if (jobIntent == null) {
            return
        }
        addLine(linearLayout)
        val itemView = LayoutInflater.from(App.getInstance()).inflate(R.layout.resume_resumetxt_item_jobintentions, linearLayout, false)
        // The city, industry and ability lists are each turned into text by joinExt with a comma
        // separator.
        itemView.findViewById<TextView>(R.id.tvItemJobIntentCity).text = jobIntent.expectationCity.joinExt(",")
        itemView.findViewById<TextView>(R.id.tvItemJobIntentIndusty).text = jobIntent.expectationIndusty.joinExt(",")
        itemView.findViewById<TextView>(R.id.tvItemJobIntentWorkName).text = jobIntent.ability.joinExt(",")

        // Nature and work status are keys into ConstNet maps; a key with no entry sets null, which
        // shows as empty text.
        itemView.findViewById<TextView>(R.id.tvItemJobIntentNature).text = ConstNet.workNatureMap.get(jobIntent.nature)
        itemView.findViewById<TextView>(R.id.tvItemJobIntentSalary).text = jobIntent.expectationSalary
        itemView.findViewById<TextView>(R.id.tvItemJobIntentJobStatu).text = ConstNet.workStatusMap.get(jobIntent.workStatus)
        linearLayout.addView(itemView)
    }

    /**
     * 项目经验
     * @param linearLayout 存放的父布局 View
     * @param projectExperienceList 展示详细数据
     */
    @SuppressLint("SetTextI18n")
    fun setProjectExp(
        linearLayout: LinearLayout,
        projectExperienceList: MutableList<ResumeProjectExperience>?,
        isPreview: Boolean = false
    ) {
        // Same clear, return and divider sequence as the other list sections.
        linearLayout.removeAllViews()
        if (projectExperienceList == null || projectExperienceList.size <= 0) {
            return
        }
        addLine(linearLayout)
        for ((index, bean) in projectExperienceList.withIndex()) {
            addProjectView(linearLayout, index, bean, projectExperienceList, isPreview)
        }
    }

    /**
     * Builds a project row with two separately collapsible texts, the project description and the
     * responsibility description.
     */
    private fun addProjectView(
        linearLayout: LinearLayout,
        index: Int,
        projectExp: ResumeProjectExperience,
        projectExperienceList: MutableList<ResumeProjectExperience>?,
        isPreview: Boolean = false
    ) {
        val itemView = LayoutInflater.from(App.getInstance()).inflate(R.layout.resume_resumetxt_item_projectexp, linearLayout, false)

        itemView.findViewById<TextView>(R.id.tvItemProjectExpTime).text = TimeUtil.getTimeBetween(projectExp.startTime, projectExp.endTime)
        itemView.findViewById<TextView>(R.id.tvItemProjectExpName).text = projectExp.name
        itemView.findViewById<TextView>(R.id.tvItemProjectExpCompanies).text = projectExp.groupCompanies
        var mDescTv = itemView.findViewById<TextView>(R.id.tvItemProjectExpProjectDesc)
        // Each text collapses on its own: a project can show its description while its
        // responsibility stays hidden, or the other way round.
        if (isPreview) {
            if (projectExp.depict.isNullOrBlank()) {
                mDescTv.height = 0
            }
        } else {
            mDescTv.height = 0
        }
        // Both labels use the same parsed colour resource, so the same resource rule applies to
        // each.
        mDescTv.text = "项目描述：".toSpannableStringExt(Color.parseColor(App.getInstance().getString(R.string.textLightMm)))
        mDescTv.append(projectExp.depict)
        var mDutyTv = itemView.findViewById<TextView>(R.id.tvItemProjectExpDutyDesc)
        if (isPreview) {
            if (projectExp.responsibility.isNullOrBlank()) {
                mDutyTv.height = 0
            }
        } else {
            mDutyTv.height = 0
        }
        mDutyTv.text = "职责描述：".toSpannableStringExt(Color.parseColor(App.getInstance().getString(R.string.textLightMm)))
        mDutyTv.append(projectExp.responsibility)
        // The first and last rows get the same margin treatment on the left line as the education
        // and work rows.
        itemView.findViewById<View>(R.id.ivLineLeft).setMarginExt(
            top = if (index == 0) itemView.context.dp2px(16) else 0,
            bottom = if (index == projectExperienceList?.lastIndex) itemView.context.dp2px(12) else 0
        )
        linearLayout.addView(itemView)
    }


    /**
     * 附加信息
     * @param linearLayout 存放的父布局 View
     * @param projectExperienceList 展示详细数据
     */
    @SuppressLint("SetTextI18n")
    fun setExt(
        linearLayout: LinearLayout,
        projectExperienceList: MutableList<ResumeExtraInfo>?
    ) {
        // Clears the container, returns on a null or empty list, adds one divider and then one row
        // per entry.
        linearLayout.removeAllViews()
        if (projectExperienceList == null || projectExperienceList.size <= 0) {
            return
        }
        addLine(linearLayout)
        for ((index, bean) in projectExperienceList.withIndex()) {
            addExt(linearLayout, index, bean)
        }
    }

    /**
     * Extra-info rows have no preview handling and no first or last margins; index is passed in
     * but not read.
     */
    private fun addExt(linearLayout: LinearLayout, index: Int, ext: ResumeExtraInfo) {
        val itemView = LayoutInflater.from(App.getInstance()).inflate(R.layout.resume_resumetxt_item_ext, linearLayout, false)
        // The link follows the colon only when the name contains "链接". For example, name "作品链接"
        // with link "x" gives "作品链接:x", while any other name ends right after the colon.
        itemView.findViewById<TextView>(R.id.tvItemExtName).text = "${ext.name}:${if (ext.name?.contains("链接") == true) ext.link else ""}"
        itemView.findViewById<TextView>(R.id.tvItemExtTime).text = ext.depict
        linearLayout.addView(itemView)
    }

    /**
     * 更多
     * @param linearLayout 存放的父布局 View
     * @param resumeTxtBean 展示详细数据
     */
    @SuppressLint("SetTextI18n")
    fun setMore(
        linearLayout: LinearLayout,
        resumeTxtBean: ResumeTxtBean?,
        isPreview: Boolean=false
    ) {
        // This is the only clear for the combined section; the four sub-setters below append and
        // never clear, so calling them alone adds to whatever is already there.
        linearLayout.removeAllViews()
        if (resumeTxtBean == null) {
            return
        }
        // The else-if chain adds at most one divider, and only when at least one of the four lists
        // has items.
        if ((resumeTxtBean.resumeTrainingExperience?.size ?: 0) > 0) {
            addLine(linearLayout)
        } else if ((resumeTxtBean.resumeAwardCertificate?.size ?: 0) > 0) {
            addLine(linearLayout)
        } else if ((resumeTxtBean.resumeSchoolPractice?.size ?: 0) > 0) {
            addLine(linearLayout)
        } else if ((resumeTxtBean.resumeLanguageSkills?.size ?: 0) > 0) {
            addLine(linearLayout)
        }
        // The call order sets the display order: training, then certificates, then school
        // practice, then language skills.
        setMoreTrainExp(linearLayout, resumeTxtBean.resumeTrainingExperience, isPreview)
        setMoreCert(linearLayout, resumeTxtBean.resumeAwardCertificate, isPreview)
        setMoreSchoolPractice(linearLayout, resumeTxtBean.resumeSchoolPractice, isPreview)
        setMoreLanguageSkill(linearLayout, resumeTxtBean.resumeLanguageSkills, isPreview)
    }

    /**
     * 更多--培训经验
     * @param linearLayout 存放的父布局 View
     * @param trainExpList 展示详细数据
     */
    @SuppressLint("SetTextI18n")
    fun setMoreTrainExp(
        linearLayout: LinearLayout,
        trainExpList: MutableList<ResumeTrainingExperience>?,
        isPreview: Boolean = false
    ) {
        // This setter neither clears nor adds a divider; it assumes setMore has already done both.
        if (trainExpList == null || trainExpList.size <= 0) {
            return
        }
        for ((index, bean) in trainExpList.withIndex()) {
            addMoreTrainExpView(linearLayout, index, bean, trainExpList, isPreview)
        }
    }

    /**
     * Builds one training row; the section title, the description and the bottom padding all
     * depend on where the row sits in the list.
     */
    private fun addMoreTrainExpView(
        linearLayout: LinearLayout,
        index: Int,
        trainExp: ResumeTrainingExperience,
        trainExpList: MutableList<ResumeTrainingExperience>?,
        isPreview: Boolean = false
    ) {
        val itemView = LayoutInflater.from(App.getInstance()).inflate(R.layout.resume_resumetxt_item_more_trainexp, linearLayout, false)
        // Only the row at index 0 shows the section title, so the sub-section gets one heading
        // above its first entry.
        itemView.findViewById<View>(R.id.tvItemMoreTrainTitle).visibility = if (index == 0) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tvItemMoreTrainName).text = trainExp.trainingCourses
        itemView.findViewById<TextView>(R.id.tvItemMoreTrainSchoolName).text = trainExp.trainingInstitutions
        itemView.findViewById<TextView>(R.id.tvItemMoreTrainTime).text = TimeUtil.getTimeBetween(trainExp.startTime, trainExp.endTime)
        var mDescTv = itemView.findViewById<TextView>(R.id.tvItemMoreTrainDesc)
        // These "more" rows hide the description with GONE rather than a zero height. The rule is
        // the same: visible only in preview and only when the text is not blank.
        mDescTv.visibility = if (isPreview) {
            if (trainExp.trainingDescription.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            View.GONE
        }
        mDescTv.text = "培训描述：".toSpannableStringExt(Color.parseColor(App.getInstance().getString(R.string.textLightMm)))
        mDescTv.append(trainExp.trainingDescription)
        // Only the last row gets 15dp bottom padding on its root, which separates this sub-section
        // from the next one.
        itemView.findViewById<View>(R.id.viewRoot).setPaddingExt(
            bottom = if (index == trainExpList?.lastIndex) App.getInstance().dp2px(15) else 0
        )
        linearLayout.addView(itemView)
    }


    /**
     * 更多--在校实践
     * @param linearLayout 存放的父布局 View
     * @param itemList 展示详细数据
     */
    @SuppressLint("SetTextI18n")
    fun setMoreSchoolPractice(
        linearLayout: LinearLayout,
        itemList: MutableList<ResumeSchoolPractice>?,
        isPreview: Boolean = false
    ) {
        // This setter appends without clearing and returns on a null or empty list, relying on
        // setMore for the divider.
        if (itemList == null || itemList.size <= 0) {
            return
        }
        for ((index, bean) in itemList.withIndex()) {
            addMoreSchoolPracticeView(linearLayout, index, bean, itemList, isPreview)
        }
    }

    /**
     * Builds one school-practice row with a title shown only on the first row and two separately
     * collapsible texts.
     */
    private fun addMoreSchoolPracticeView(
        linearLayout: LinearLayout,
        index: Int,
        item: ResumeSchoolPractice,
        itemList: MutableList<ResumeSchoolPractice>?,
        isPreview: Boolean = false
    ) {
        val itemView = LayoutInflater.from(App.getInstance()).inflate(R.layout.resume_resumetxt_item_more_schoolpractice, linearLayout, false)
        itemView.findViewById<View>(R.id.tvItemMoreSchoolPracticeTitle).visibility = if (index == 0) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tvItemMoreSchoolPracticeName).text = item.name
        itemView.findViewById<TextView>(R.id.tvItemMoreSchoolPracticeSchoolName).text = item.schoolName
        itemView.findViewById<TextView>(R.id.tvItemMoreSchoolPracticeTime).text = TimeUtil.getTimeBetween(item.startTime, item.endTime)
        var mDescTv = itemView.findViewById<TextView>(R.id.tvItemMoreSchoolPracticeDesc)
        // The practice description and the duty description each show only in preview and only
        // when their own text is not blank.
        mDescTv.visibility = if (isPreview) {
            if (item.depict.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            View.GONE
        }
        mDescTv.text = "实践描述：".toSpannableStringExt(Color.parseColor(App.getInstance().getString(R.string.textLightMm)))
        mDescTv.append(item.depict)
        var mDutyTv = itemView.findViewById<TextView>(R.id.tvItemMoreSchoolPracticeObligationDesc)
        mDutyTv.visibility = if (isPreview) {
            if (item.obligation.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            View.GONE
        }
        mDutyTv.text = "职责描述：".toSpannableStringExt(Color.parseColor(App.getInstance().getString(R.string.textLightMm)))
        mDutyTv.append(item.obligation)
        // The 15dp bottom padding goes on the last row only, as in the other "more" sub-sections.
        itemView.findViewById<View>(R.id.viewRoot).setPaddingExt(
            bottom = if (index == itemList?.lastIndex) App.getInstance().dp2px(15) else 0
        )
        linearLayout.addView(itemView)
    }
    /**
     * 更多--奖项证书
     * @param linearLayout 存放的父布局 View
     * @param certList 展示详细数据
     */
    @SuppressLint("SetTextI18n")
    fun setMoreCert(
        linearLayout: LinearLayout,
        certList: MutableList<ResumeAwardCertificate>?,
        isPreview: Boolean = false
    ) {
        // Certificates append after the training rows in the same container, with no clear and no
        // divider.
        if (certList == null || certList.size <= 0) {
            return
        }
        for ((index, bean) in certList.withIndex()) {
            addMoreCertView(linearLayout, index, bean, certList, isPreview)
        }
    }

    /**
     * Builds one certificate row: title on the first row only, name, win time and a collapsible
     * description.
     */
    private fun addMoreCertView(
        linearLayout: LinearLayout,
        index: Int,
        cert: ResumeAwardCertificate,
        itemList: MutableList<ResumeAwardCertificate>?,
        isPreview: Boolean = false
    ) {
        val itemView = LayoutInflater.from(App.getInstance()).inflate(R.layout.resume_resumetxt_item_more_cert, linearLayout, false)
        itemView.findViewById<View>(R.id.tvItemMoreCertTitle).visibility = if (index == 0) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tvItemMoreCertName).text = cert.awardsName
        // The string template turns winTime into text whatever its type; a null winTime becomes
        // the text "null".
        itemView.findViewById<TextView>(R.id.tvItemMoreCertTime).text = "${cert.winTime}"
        var mDescTv = itemView.findViewById<TextView>(R.id.tvItemMoreCertDesc)
        mDescTv.visibility = if (isPreview) {
            if (cert.depict.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            View.GONE
        }
        mDescTv.text = "奖项描述：".toSpannableStringExt(Color.parseColor(App.getInstance().getString(R.string.textLightMm)))
        mDescTv.append(cert.depict)
        itemView.findViewById<View>(R.id.viewRoot).setPaddingExt(
            bottom = if (index == itemList?.lastIndex) App.getInstance().dp2px(15) else 0
        )
        linearLayout.addView(itemView)
    }

    /**
     * 更多--语言能力
     * @param linearLayout 存放的父布局 View
     * @param itemList 展示详细数据
     */
    @SuppressLint("SetTextI18n")
    fun setMoreLanguageSkill(
        linearLayout: LinearLayout,
        itemList: MutableList<ResumeLanguageSkill>?,
        isPreview: Boolean = false
    ) {

        // Only null is checked here; an empty list simply runs the loop zero times, which has the
        // same effect.
        if (itemList == null) {
            return
        }
        for ((index, bean) in itemList.withIndex()) {
            addMoreLanguageSkillView(linearLayout, index, bean, itemList, isPreview)
        }
    }

    /**
     * Builds one language row: name, level, listening line, reading and writing line, and an
     * optional description.
     */
    private fun addMoreLanguageSkillView(
        linearLayout: LinearLayout,
        index: Int,
        item: ResumeLanguageSkill,
        itemList: MutableList<ResumeLanguageSkill>?,
        isPreview: Boolean = false
    ) {
        val itemView = LayoutInflater.from(App.getInstance()).inflate(R.layout.resume_resumetxt_item_more_languageskill, linearLayout, false)
        itemView.findViewById<View>(R.id.tvItemMoreLanguageSkillTitle).visibility = if (index == 0) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tvItemMoreLanguageSkillName).text = item.language
        // A level key missing from ConstNet.englishLevelMap falls back to an empty string.
        itemView.findViewById<TextView>(R.id.tvItemMoreLanguageSkillLevel).text = ConstNet.englishLevelMap[item.englishLevel] ?: ""
        val lsTv = itemView.findViewById<TextView>(R.id.tvItemMoreLanguageSkillLS)
        lsTv.text = "听力能力：".toSpannableStringExt(Color.parseColor(App.getInstance().getString(R.string.textLightMm)))
        // The listening value comes from ConstNet.listeningSpeakingMap and the reading and writing
        // value from ConstNet.readingWritingMap, each keyed by the item's own field.
        lsTv.append("${ConstNet.listeningSpeakingMap.get(item.listeningSpeaking)}")
        val rwTv = itemView.findViewById<TextView>(R.id.tvItemMoreLanguageSkillRW)
        rwTv.text = "读写能力：".toSpannableStringExt(Color.parseColor(App.getInstance().getString(R.string.textLightMm)))
        rwTv.append("${ConstNet.readingWritingMap.get(item.readingWriting)}")

        var mDescTv = itemView.findViewById<TextView>(R.id.tvItemMoreLanguageSkillDesc)
        // The description is visible only in preview and only when depict is not blank; otherwise
        // it is GONE.
        mDescTv.visibility = if (isPreview) {
            if (item.depict.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            View.GONE
        }
        mDescTv.text = "语言描述：".toSpannableStringExt(Color.parseColor(App.getInstance().getString(R.string.textLightMm)))
        mDescTv.append(item.depict)
        // As in the other sub-sections, only the last row gets the 15dp bottom padding.
        itemView.findViewById<View>(R.id.viewRoot).setPaddingExt(
            bottom = if (index == itemList?.lastIndex) App.getInstance().dp2px(15) else 0
        )
        linearLayout.addView(itemView)
    }

    /**
     * Adds a full-width divider one dp tall in the cutting-line colour. Layout params are set by
     * hand because this view is created in code rather than inflated.
     */
    private fun addLine(linearLayout: LinearLayout) {
        val view = View(App.getInstance())
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.getInstance().dp2px(1))
        view.setBackgroundColor(App.getInstance().getColorExt(R.color.cuttingLineColor))
        linearLayout.addView(view)
    }
}
