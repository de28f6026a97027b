/*
 * Displays one job's details. The router fills companyId and jobId, and initView starts httpLoad
 * with them. A successful load stores the response in mJobInformationBean, sets mIsComplete, fills
 * the views through setInformationData and copies up to five recommended jobs into mList for the
 * adapter. The collect, uncollect and apply requests update both the buttons and the flags on
 * mJobInformationBean. Both back paths return those flags to the caller only once mIsComplete is
 * true, because the lateinit bean cannot be read before the first successful load.
 */
package com.pellemex.yingba.job.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.api.ApiException
import com.app.common.extensions.getHeightExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.imageloader.ImageLoader
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.CodeError
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.HiddenAndShowAnimUtils
import com.pellemex.yingba.base.utils.PopupTipsUtils
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.base.view.PopupWindowCopyText
import com.pellemex.yingba.job.bean.CompanyImage
import com.pellemex.yingba.job.bean.JobInformationApplyBean
import com.pellemex.yingba.job.bean.JobInformationBean
import com.pellemex.yingba.job.bean.JobInformationRecommend
import com.pellemex.yingba.resume.view.ShareDialog
import kotlinx.android.synthetic.main.job_activity_jobinformation.*

import kotlin.jvm.JvmField

@Route(path = "/job/information")
class JobInformationActivity : BaseActivity(true) {

    override fun bindLayout(): Int {
        return R.layout.job_activity_jobinformation
    }

    /**
     * Sent to the jobInformation request and passed on to the company screens.
     */
    @Autowired
    @JvmField
    var companyId = 0

    @Autowired
    @JvmField
    var jobId = 0

    @Autowired
    @JvmField
    var overdue = 0

    /**
     * Set to true when this screen is opened from its own recommendation list. initView then hides
     * the recommendation section.
     */
    @Autowired
    @JvmField
    var type = false

    /**
     * Hides the company block as well as the recommendation section.
     */
    @Autowired
    @JvmField
    var companyType: Boolean = false


    /**
     * Becomes true only after a load returns non-null data. It guards every read of
     * mJobInformationBean in the back handlers and in the share action, because reading a lateinit
     * property before it is assigned throws.
     */
    private var mIsComplete = false

    private lateinit var mShareDialog: ShareDialog
    /**
     * The adapter holds this same list instance. httpLoad refills it in place and then calls
     * notifyDataSetChanged.
     */
    private var mList = ArrayList<JobInformationRecommend>()
    private lateinit var mAdapter: CommonAdapter<JobInformationRecommend>
    private lateinit var mAdapterLayout: LinearLayoutManager
    private lateinit var mJobInformationBean: JobInformationBean
    /**
     * Stays 0 when no resume id is stored.
     */
    private var mResumeId = 0

    private lateinit var mPopupWindowCopyText: PopupWindowCopyText
    /**
     * Last touch position inside the address row. The touch listener records it before the long
     * press fires, and it is used to place the copy popup.
     */
    private var mViewX: Int = 0
    private var mViewY: Int = 0

    /**
     * Takes the stored resume id only when it is neither null nor 0.
     */
    override fun initData() {
        super.initData()
        if (ResumeTxtData.getResumeId() != null && ResumeTxtData.getResumeId() != 0) {
            mResumeId = ResumeTxtData.getResumeId()!!
        }
    }

    /**
     * Content and the bottom bar stay hidden until a load succeeds. initAdapter must run before
     * httpLoad, because onNext calls mAdapter.notifyDataSetChanged on the lateinit adapter.
     */
    override fun initView() {
        super.initView()
        nsvJobInformation.visibility = View.GONE
        llJobInformationBottom.visibility = View.GONE
        if (type || companyType) {
            llJobInformationRecommend.visibility = View.GONE
            if (companyType) {
                llJobInformationCompany.visibility = View.GONE
            }
        }
        initAdapter()
        // The refresh spinner is shown by hand for the first load. onNext clears it, as does any
        // error other than JOB_UP.
        srlJobInformation.isRefreshing = true
        httpLoad(companyId, jobId)
    }

    override fun initListener() {
        super.initListener()
        //返回
        topViewJobInformation.setBackClickListener {
            // The caller receives the jobId plus the current collection and apply flags. Without a
            // completed load, finish runs with no result set.
            if (mIsComplete) {
                val intent = Intent()
                intent.putExtra("jobId", jobId)
                intent.putExtra("isCollection", mJobInformationBean.isCollection == 1)
                intent.putExtra("isApply", mJobInformationBean.isApply == 1)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }
        //收藏
        btnJobInformationCollectionJob.setOnClickExtNoFast {
            // The current flag picks the request. Each request's success branch flips the flag, so
            // the next tap does the opposite.
            if (mJobInformationBean.isCollection == 1) {
                httpJobCollectionDel(arrayOf(jobId))
            } else {
                httpJobCollection(arrayOf(jobId))
            }
        }
        //申请
        btnJobInformationApplyJob.setOnClickExtNoFast {
            // The apply request is handed to PopupTipsUtils.isTextResume as a callback instead of
            // being sent directly.
            PopupTipsUtils.isTextResume(this) {
                httpJobApply(arrayOf(jobId))
            }
        }
        //三点菜单
        topViewJobInformation.setRightTxtClickListener {
            // The overlay state is chosen from the menu state before the toggle runs. When the
            // menu is hidden, the overlay is shown along with it; when the menu is open, the
            // overlay goes away.
            if (!rlJobInformationMenu.isShown) {
                llJobInformationMenuOther.visibility = View.VISIBLE
            } else {
                llJobInformationMenuOther.visibility = View.GONE
            }
            HiddenAndShowAnimUtils.newInstance(this@JobInformationActivity, rlJobInformationMenu, null, rlJobInformationMenu.getHeightExt()).toggle()
        }
        //点击菜单以外区域也能关闭弹框
        llJobInformationMenuOther.setOnClickExtNoFast {
            // Reuses the top bar's right-text click, so the overlay and the menu always toggle
            // together.
            topViewJobInformation.findViewById<TextView>(R.id.tvTopViewRightTxt).performClick()
        }
        //分享职位
        tvJobInformationMenuShare.setOnClickExtNoFast {
            // The menu closes first, even when sharing is then skipped because no data has loaded.
            topViewJobInformation.findViewById<TextView>(R.id.tvTopViewRightTxt).performClick()
            if (!mIsComplete) return@setOnClickExtNoFast
            // The share dialog is built through the router and cast to ShareDialog. Its bundle
            // carries a URL built from the job id and company id, a title formatted from the job
            // name, and the company name as the description.
            mShareDialog = ARouter.getInstance().build("/dialog/share").with(Bundle().apply {
                putString("share_url", "http://www.jobshare.example/web/ge/job/details?id=${mJobInformationBean.id}&companyId=${mJobInformationBean.companyId}")
                putString("share_title", getString(R.string.share_job_title, mJobInformationBean.name.toString()))
                putString("share_desc", mJobInformationBean.companyName)
            }).navigation() as ShareDialog
            mShareDialog.show(activity.supportFragmentManager)
        }
        //举报
        tvJobInformationMenuReport.setOnClickExtNoFast {
            topViewJobInformation.findViewById<TextView>(R.id.tvTopViewRightTxt).performClick()
            // Opens the report screen with request code 55. onActivityResult here only passes
            // results to super.
            ARouter.getInstance().build("/job/morereport").withInt("jobId", jobId).navigation(this, 55)
        }
        srlJobInformation.setOnRefreshListener { httpLoad(companyId, jobId) }
        //长按复制
        rlJobInformationCompanyAdress.setOnLongClickListener {
            val toString = tvJobInformationAdress.text.toString()
            mPopupWindowCopyText = PopupWindowCopyText(this, toString, rlJobInformationCompanyAdress, mViewX, mViewY)
            true
        }
        // Returns false so the event keeps going to long-click detection, which is what lets the
        // coordinates be captured before the popup opens.
        rlJobInformationCompanyAdress.setOnTouchListener { _, motionEvent ->
            mViewX = motionEvent.x.toInt()
            mViewY = motionEvent.y.toInt()
            false
        }
        //跳转公司详情
        llJobInformationCompanyInformation.setOnClickExtNoFast {
            // isVideo is passed unchanged here, while the all-jobs row adds 2. For isVideo 1, this
            // row sends 1 and the all-jobs row sends 3.
            ARouter.getInstance().build("/company/information").withInt("companyId", companyId).withInt("isVideo", mJobInformationBean.isVideo).navigation()
        }
        //查看公司大图
        tvJobInformationCompanyIcon.setOnClickExtNoFast {
            // The image viewer receives a one-item list holding the logo, with clickNum 1.
            ARouter.getInstance().build("/see/image").withObject("companyImageList", ArrayList<CompanyImage>().apply {
                add(CompanyImage(0, mJobInformationBean.logo))
            }).withInt("clickNum", 1).navigation()
        }
        //全部招聘
        rlJobInformationAllJob.setOnClickExtNoFast {
            ARouter.getInstance().build("/company/information").withInt("companyId", companyId).withInt("isVideo", mJobInformationBean.isVideo + 2).navigation()
        }
        //职位推荐
        rlJobInformationJobRecommendation.setOnClickExtNoFast {
            ARouter.getInstance().build("/job/recommend").withInt("jobId", jobId).navigation()
        }
    }

    private fun initAdapter() {
        mAdapterLayout = LinearLayoutManager(this)
        // Nested scrolling is off so the list does not scroll by itself inside the scrolling
        // content.
        rvJobInformation.isNestedScrollingEnabled = false
        rvJobInformation.layoutManager = mAdapterLayout
        mAdapter = CommonAdapter(this, R.layout.job_activity_information_item, mList, convert = { holder, t, position, _ ->
            if (position == 0) {
                holder.getView<View>(R.id.viewJobInformationRvLine).visibility = View.GONE
                holder.getView<LinearLayout>(R.id.llJobInformationRvBottom).setBackgroundResource(R.drawable.ripple_bg)
            } else if (position == mList.lastIndex) {
                holder.getView<View>(R.id.viewJobInformationRvLine).visibility = View.VISIBLE
                holder.getView<LinearLayout>(R.id.llJobInformationRvBottom).setBackgroundResource(R.drawable.ripple_bg_bottom_radius)
            } else {
                holder.getView<View>(R.id.viewJobInformationRvLine).visibility = View.VISIBLE
                holder.getView<LinearLayout>(R.id.llJobInformationRvBottom).setBackgroundResource(R.drawable.ripple_bg)
            }

            if (t.companyNature.isNullOrBlank()) {
                holder.getView<View>(R.id.viewJobInformationRvOne).visibility = View.GONE
            } else {
                holder.getView<View>(R.id.viewJobInformationRvOne).visibility = View.VISIBLE
            }

            if (t.education.isNullOrBlank()) {
                holder.getView<View>(R.id.viewJobInformationRvTwo).visibility = View.GONE
            } else {
                holder.getView<View>(R.id.viewJobInformationRvTwo).visibility = View.VISIBLE
            }

            holder.setText(R.id.tvJobInformationRvJob, t.name)
            holder.setText(R.id.tvJobInformationRvCompany, t.companyName)
            holder.setText(R.id.tvJobInformationRvNature, t.companyNature)
            holder.setText(R.id.tvJobInformationRvEducation, t.education)
            if (t.hireNum != 0) {
                holder.setText(R.id.tvJobInformationRvPeopleNumber, "${t.hireNum}人")
            } else {
                holder.setText(R.id.tvJobInformationRvPeopleNumber, "若干人")
            }
            holder.setText(R.id.tvJobInformationRvWorkTime, t.workingLifeName)
            holder.setText(R.id.tvJobInformationRvSalary, t.salary)
            holder.setText(R.id.tvJobInformationRvAdress, t.workSite)
            holder.setText(R.id.tvJobInformationRvReleaseTime, TimeConversion.getDateToStringMonth(t.createTime))
        }, onItemClickListener = { _, _, position ->
            ARouter.getInstance().build("/job/information")
                    .withInt("companyId", mList[position].companyId)
                    .withInt("jobId", mList[position].id)
                    .withBoolean("type", true)
                    .navigation()
        })
        rvJobInformation.adapter = mAdapter
    }

    /**
     * Also run by swipe-to-refresh. Each call sends a new request with the same ids.
     */
    private fun httpLoad(companyId: Int, jobId: Int) {
        RequestManager.instance.createService(ApiService::class.java).jobInformation(companyId, jobId, UserData.getToken())
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<JobInformationBean>>(this) {
                    override fun onNext(t: BaseBean<JobInformationBean>) {
                        srlJobInformation.isRefreshing = false
                        // When data is null, only the spinner stops: the views are left as they
                        // were and the adapter is still notified.
                        val data = t.data
                        if (data != null) {
                            //解析数据
                            mJobInformationBean = data
                            // Set only once data is assigned, so back navigation can read
                            // mJobInformationBean.
                            mIsComplete = true
                            setInformationData(mJobInformationBean)

                            // Keeps only indices 0 to 4, so 8 recommendations yield 5 rows. mList
                            // is cleared only in this branch, so an empty result hides the section
                            // but leaves the old rows in mList.
                            if (data.pageInfo.list.isNotEmpty()) {
                                llJobInformationRecommend.visibility = View.VISIBLE
                                mList.clear()
                                for ((index, i) in data.pageInfo.list.withIndex()) {
                                    if (index <= 4) {
                                        mList.add(i)
                                    }
                                }
                            } else {
                                llJobInformationRecommend.visibility = View.GONE
                            }

                            nsvJobInformation.visibility = View.VISIBLE
                            llJobInformationBottom.visibility = View.VISIBLE
                        }
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        // For JOB_UP, a tips view is shown and the top bar's right text is
                        // cleared. The content stays hidden, and super.onError is not called.
                        if (e is ApiException && e.code == CodeError.JOB_UP) {
                            llJobInfoTips.visibility = View.VISIBLE
                            topViewJobInformation.setRightTxt("")
                        } else {
                            srlJobInformation.isRefreshing = false
                            super.onError(e)
                        }
                    }
                })
    }

    //职位收藏
    private fun httpJobCollection(jobCollectionId: Array<Int>) {
        RequestManager.instance.createService(ApiService::class.java).jobCollection(UserData.getToken(), jobCollectionId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<String>>(this) {
                    override fun onNext(t: BaseBean<String>) {
                        // Only code 12000 updates the UI. Any other code reaching onNext changes
                        // nothing.
                        when (t.code) {
                            12000 -> {
                                btnJobInformationCollectionJob.text = "取消收藏"
                                btnJobInformationCollectionJob.setTextColor(Color.parseColor("#ff666666"))
                                btnJobInformationCollectionJob.setBackgroundResource(R.drawable.button_white_radius_no)
                                // Keeps the bean in step with the button, so the next tap sends a
                                // delete and the back result reports the job as collected.
                                mJobInformationBean.isCollection = 1
                                App.toast.success("收藏成功")
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e) { App.toast.error(e.message) }
                    }
                })
    }

    //职位取消收藏
    private fun httpJobCollectionDel(jobCollectionId: Array<Int>) {
        RequestManager.instance.createService(ApiService::class.java).delCollectionJob(UserData.getToken(), jobCollectionId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<String>>(this, true) {
                    override fun onNext(t: BaseBean<String>) {
                        when (t.code) {
                            12000 -> {
                                btnJobInformationCollectionJob.text = "收藏"
                                btnJobInformationCollectionJob.setTextColor(Color.parseColor("#ff5cc2d0"))
                                btnJobInformationCollectionJob.setBackgroundResource(R.drawable.button_white_radius)
                                // Mirrors the collect success: the button is restored and the flag
                                // is reset to 0.
                                mJobInformationBean.isCollection = 0
                                App.toast.success("取消成功")
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e) { App.toast.error(e.message) }
                    }
                })
    }

    //职位申请
    fun httpJobApply(jobApplyId: Array<Int>) {
        // A null or blank token is stored as an empty string before the request reads it again.
        if (UserData.getToken().isNullOrBlank()) {
            UserData.setToken("")
        }
        RequestManager.instance.createService(ApiService::class.java).jobApply(UserData.getToken(), jobApplyId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<JobInformationApplyBean>>(this) {
                    override fun onNext(t: BaseBean<JobInformationApplyBean>) {
                        when (t.code) {
                            12000 -> {
                                // Marks the job as applied so the back result reports it. The
                                // apply button is disabled the same way setInformationData
                                // disables it on load.
                                mJobInformationBean.isApply = 1
                                btnJobInformationApplyJob.isEnabled = false
                                tvJobInformationApplyJob.text = "7天后再次申请"
                                App.toast.success("申请成功")
                                // isVideoResume is called with an empty callback, so nothing runs
                                // after it.
                                PopupTipsUtils.isVideoResume(this@JobInformationActivity) {}
                            }
                        }
                    }
                })
    }

    /**
     * The parameter shadows the field of the same name; the caller passes that same field.
     */
    private fun setInformationData(mJobInformationBean: JobInformationBean) {
        //职位信息
        tvJobInformationJob.text = mJobInformationBean.name
        tvJobInformationSalary.text = mJobInformationBean.salary
        if (mJobInformationBean.hireNum != 0) {
            tvJobInformationPeopleNumber.text = "招${mJobInformationBean.hireNum}人"
        } else {
            tvJobInformationPeopleNumber.text = "招若干人"
        }
        tvJobInformationWorkTime.text = mJobInformationBean.workingLifeName
        // Only the icon is hidden; the text view is still set, to the blank value.
        if (mJobInformationBean.education.isNullOrBlank()) {
            ivJobInformationEducation.visibility = View.GONE
        }
        tvJobInformationEducation.text = mJobInformationBean.education
        tvJobInformationAdress.text = mJobInformationBean.workSite

        //公司信息
        ImageLoader.loader().load(this, mJobInformationBean.logo, tvJobInformationCompanyIcon, R.drawable.default_bitmap)
        tvJobInformationCompany.text = mJobInformationBean.companyName
        tvJobInformationCompanySize.text = mJobInformationBean.companyScale
        if (mJobInformationBean.companyNature.isNullOrBlank()) {
            ivJobInformationNature.visibility = View.GONE
        }
        tvJobInformationNature.text = mJobInformationBean.companyNature
        tvJobInformationIndustry.text = mJobInformationBean.industry

        //实习
        if (mJobInformationBean.jobType != 1) {
            if (mJobInformationBean.monthLengthName.isNullOrBlank()) {
                llJobInformationInternship.visibility = View.GONE
            } else {
                if (mJobInformationBean.weekLengthName.isNullOrBlank()) {
                    llJobInformationInternshipWeekly.visibility = View.GONE
                }
                if (mJobInformationBean.monthLengthName.isNullOrBlank()) {
                    llJobInformationInternshipAllTime.visibility = View.GONE
                }
                if (mJobInformationBean.jobProfessional.isNullOrBlank()) {
                    llJobInformationInternshipOptimization.visibility = View.GONE
                }
                if (mJobInformationBean.language.isNullOrBlank()) {
                    llJobInformationInternshipLanguage.visibility = View.GONE
                }
                tvJobInformationInternshipWeekly.text = mJobInformationBean.weekLengthName
                tvJobInformationInternshipAllTime.text = mJobInformationBean.monthLengthName
                tvJobInformationInternshipOptimization.text = mJobInformationBean.jobProfessional
                tvJobInformationInternshipLanguage.text = mJobInformationBean.language
            }
        } else {
            llJobInformationInternship.visibility = View.GONE
        }


        //岗位
        if (mJobInformationBean.depict.isNullOrBlank()) {
            viewJobInformationPostDuties.visibility = View.GONE
            tvJobInformationPostDuties.visibility = View.GONE
        }
        tvJobInformationPostDuties.text = mJobInformationBean.depict

        //判断收藏状态
        if (mJobInformationBean.isCollection == 1) {
            btnJobInformationCollectionJob.text = "取消收藏"
            btnJobInformationCollectionJob.setTextColor(Color.parseColor("#ff666666"))
            btnJobInformationCollectionJob.setBackgroundResource(R.drawable.button_white_radius_no)
        } else {
            btnJobInformationCollectionJob.text = "收藏"
            btnJobInformationCollectionJob.setTextColor(Color.parseColor("#ff5cc2d0"))
            btnJobInformationCollectionJob.setBackgroundResource(R.drawable.button_white_radius)
        }

        //判断申请状态
        if (mJobInformationBean.isApply == 1) {
            btnJobInformationApplyJob.isEnabled = false
            tvJobInformationApplyJob.text = "7天后再次申请"
        }

        //福利标签
        if (mJobInformationBean.welfare != null) {
            // Twelve label views are filled in order, three to a row.
            val allLabelList = arrayOf(tvJobInformationLabelOne, tvJobInformationLabelTwo, tvJobInformationLabelThree, tvJobInformationLabelFour, tvJobInformationLabelFive, tvJobInformationLabelSix, tvJobInformationLabelSeven, tvJobInformationLabelEight, tvJobInformationLabelNine, tvJobInformationLabelTen, tvJobInformationLabelEleven, tvJobInformationLabelTwelve)
            if (mJobInformationBean.welfare.isNotEmpty()) {
                for ((index, i) in mJobInformationBean.welfare.withIndex()) {
                    allLabelList[index].text = i
                    allLabelList[index].visibility = View.VISIBLE
                    // Indices 3, 6 and 9 start rows two, three and four, so those rows are made
                    // visible. For example, 5 tags fill indices 0 to 4, and index 3 shows the
                    // second row.
                    when (index) {
                        3 -> llJobInformationLabelTwo.visibility = View.VISIBLE
                        6 -> llJobInformationLabelThree.visibility = View.VISIBLE
                        9 -> llJobInformationLabelFour.visibility = View.VISIBLE
                    }
                }
            } else {
                rlJobInformationLabel.visibility = View.GONE
            }
        }
    }


    /**
     * Only passes the result to super, including the report screen's request code 55.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sets the same result as the top bar's back button, then lets the system finish the activity.
     */
    override fun onBackPressed() {
        if (mIsComplete) {
            val intent = Intent()
            intent.putExtra("jobId", jobId)
            intent.putExtra("isCollection", mJobInformationBean.isCollection == 1)
            intent.putExtra("isApply", mJobInformationBean.isApply == 1)
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
    }

}
