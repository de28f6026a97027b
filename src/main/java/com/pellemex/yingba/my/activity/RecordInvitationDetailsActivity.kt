/*
 * Shows one interview invitation from the router-injected myRecord, loads its interview details
 * from the API and lets the user accept or refuse it. initView hides the content and starts
 * httpLoad. On success, httpLoad fills the views through setDetailsData; on failure it shows a
 * retry text. Accepting calls acceptHttp, which returns INVITE_RESULT 1 and closes the screen.
 * Refusing opens a reasons screen with request code 501; a successful return sets mDetailsState to
 * 1, so onBackPressed later returns INVITE_RESULT 2. myRecord must be non-null before initView
 * runs, because every method dereferences it with !!.
 */
package com.pellemex.yingba.my.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.extensions.setMarginExt
import com.app.common.flowlayout.FlowLayout
import com.app.common.flowlayout.TagAdapter
import com.app.common.flowlayout.TagFlowLayout
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.my.bean.MyRecord
import com.pellemex.yingba.my.bean.MyRecordInvitation
import kotlin.jvm.JvmField

//我的记录  邀请面试
@Route(path = "/my/record_invitation_details")
class RecordInvitationDetailsActivity : BaseActivity(true) {

    /**
     * Becomes 1 only when the reasons screen returns RESULT_OK for request 501, and any other
     * result resets it to 0. onBackPressed reads it to choose what result to hand back.
     */
    private var mDetailsState = 0//1拒绝面试
    /**
     * Assigned only when the details response carries non-null data, so reading it before a
     * successful load throws UninitializedPropertyAccessException.
     */
    private lateinit var mMyRecordInvitation: MyRecordInvitation

    @JvmField
    @Autowired
    var myRecord: MyRecord? = null

    override fun initView() {
        super.initView()
        // Content, retry text and the accept/refuse bar all start hidden, and httpLoad's callbacks
        // reveal the ones that fit the outcome.
        findViewById<ScrollView>(R.id.svMyRecordInvitationDetails).visibility = View.GONE
        findViewById<TextView>(R.id.tvMyRecordInvitationRefresh).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlMyRecordInvitationDetailsBottom).visibility = View.GONE

        // Only code drives the spinner here: it shows progress, but it is disabled so a pull
        // gesture cannot start a second load.
        findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing = true
        findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isEnabled = false
        // This local val shadows the property, so the request and the status switch below read one
        // non-null snapshot.
        val myRecord = myRecord!!
        httpLoad(myRecord.id, myRecord.companyId, myRecord.jobId)

        // The status alone picks the toolbar title, and only 6 shows the refusal panel at this
        // point. Any value other than 3, 5 or 6 falls to the else title. setDetailsData also sets
        // the panel's visibility, so whichever of the two runs last decides it.
        when (myRecord.status) {
            3 -> {
                findViewById<TopView>(R.id.topViewMyRecordInvitationDetails).setTitle("邀请面试")
                findViewById<LinearLayout>(R.id.llMyRecordInvitationDetailsRefuse).visibility = View.GONE
            }
            5 -> {
                findViewById<TopView>(R.id.topViewMyRecordInvitationDetails).setTitle("接受邀约")
                findViewById<LinearLayout>(R.id.llMyRecordInvitationDetailsRefuse).visibility = View.GONE
            }
            6 -> {
                findViewById<TopView>(R.id.topViewMyRecordInvitationDetails).setTitle("拒绝面试")
                findViewById<LinearLayout>(R.id.llMyRecordInvitationDetailsRefuse).visibility = View.VISIBLE
            }
            else -> {
                findViewById<TopView>(R.id.topViewMyRecordInvitationDetails).setTitle("已失效")
                findViewById<LinearLayout>(R.id.llMyRecordInvitationDetailsRefuse).visibility = View.GONE
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // The toolbar's back button goes through onBackPressed, so a refusal recorded in
        // mDetailsState still reaches the caller.
        findViewById<TopView>(R.id.topViewMyRecordInvitationDetails).setBackClickListener { onBackPressed() }

        // Opens the job information screen for the same company and job ids that were used to load
        // these details.
        findViewById<LinearLayout>(R.id.llMyRecordInvitationDetailsCompanyInformation).setOnClickListener {
            ARouter.getInstance().build("/job/information")
                    .withInt("companyId", myRecord!!.companyId)
                    .withInt("jobId", myRecord!!.jobId)
                    .navigation()
        }

        // Request code 501 ties this launch to the branch in onActivityResult. The record id goes
        // as applyId, the same id httpLoad sends.
        findViewById<TextView>(R.id.btnMyRecordInvitationDetailsDisagree).setOnClickListener {
            ARouter.getInstance()
                    .build("/news/inviteRefuseReasons")
                    .withInt("applyId", myRecord!!.id)
                    .navigation(this, 501)
        }

        findViewById<TextView>(R.id.btnMyRecordInvitationDetailsAgree)
                .setOnClickListener {
                    // Sends the acceptance directly, with no confirmation step in between.
                    acceptHttp()
                }

        // The retry text appears only after a failed load; tapping it shows the spinner again and
        // repeats the same request.
        findViewById<TextView>(R.id.tvMyRecordInvitationRefresh).setOnClickListener {
            findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing = true
            httpLoad(myRecord!!.id, myRecord!!.companyId, myRecord!!.jobId)
        }
    }

    /**
     * Fetches the interview details for one application. On success it stops the spinner; if data
     * is non-null it stores it, fills the views and swaps the retry text for the content. A null
     * data leaves the content hidden. On error it stops the spinner and shows the retry text.
     */
    private fun httpLoad(applyId: Int, companyId: Int, jobId: Int) {
        RequestManager.getInstance().createService(ApiService::class.java)
                .myRecordInvitation(applyId, companyId, jobId, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MyRecordInvitation>>(this) {
                    override fun onNext(t: BaseBean<MyRecordInvitation>) {
                        findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing = false
                        t.data?.let {
                            mMyRecordInvitation = it
                            // Fields from the list record (job, company, times) are combined with
                            // interview-only fields from this response.
                            setDetailsData(myRecord!!, mMyRecordInvitation)
                            findViewById<ScrollView>(R.id.svMyRecordInvitationDetails).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvMyRecordInvitationRefresh).visibility = View.GONE
                        }
                        // This check sits outside the let, so status 3 shows the accept/refuse bar
                        // even when data was null and the content stayed hidden.
                        if (myRecord!!.status == 3) {
                            findViewById<RelativeLayout>(R.id.rlMyRecordInvitationDetailsBottom).visibility = View.VISIBLE
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing = false
                        findViewById<TextView>(R.id.tvMyRecordInvitationRefresh).visibility = View.VISIBLE
                    }
                })
    }

    /**
     * Sends the fixed value 5 with the record's interviewId, or 0 when myRecord is null. On
     * success it returns RESULT_OK with INVITE_RESULT 1 and finishes. On error only the base
     * handling runs, and the screen stays open.
     */
    private fun acceptHttp() {
        RequestManager.getInstance().createService(ApiService::class.java)
                .acceptRefuseInvite(UserData.token, 5, myRecord?.interviewId ?: 0)
                .compose(composeDefault())
                .subscribe(object : ApiSubscriber<BaseBean<Any>>(this) {
                    override fun onNext(result: BaseBean<Any>) {
                        val data = Intent()
                        data.putExtra("INVITE_RESULT", 1)
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

    private fun setDetailsData(myRecord: MyRecord, myRecordInvitation: MyRecordInvitation) {
        findViewById<TextView>(R.id.tvMyRecordInvitationDetailsJob).text = myRecord.jobName
        findViewById<TextView>(R.id.tvMyRecordInvitationDetailsCompany).text = myRecord.companyName

        // These checks only hide the separators and never show them again, so a separator hidden
        // once stays hidden after a later reload; the text is set in either case.
        if (myRecord.companyNature.isNullOrBlank()) {
            findViewById<View>(R.id.viewMyRecordInvitationDetailsOne).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvMyRecordInvitationDetailsNature).text = myRecord.companyNature

        if (myRecord.lowestEducation.isNullOrBlank()) {
            findViewById<View>(R.id.viewMyRecordInvitationDetailsTwo).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvMyRecordInvitationDetailsEducation).text = myRecord.lowestEducation
        // A hireNum of 0 shows a fixed placeholder instead of a count. Otherwise the number gets a
        // suffix appended, so 12 becomes "12" plus the suffix.
        if (myRecord.hireNum.equals(0)) {
            findViewById<TextView>(R.id.tvMyRecordInvitationDetailsPeopleNumber).text = "若干人"
        } else {
            findViewById<TextView>(R.id.tvMyRecordInvitationDetailsPeopleNumber).text = myRecord.hireNum.toString() + "人"
        }

        findViewById<TextView>(R.id.tvMyRecordInvitationDetailsWorkTime).text = myRecord.workingLife
        findViewById<TextView>(R.id.tvMyRecordInvitationDetailsSalary).text = myRecord.salary
        findViewById<TextView>(R.id.tvMyRecordInvitationDetailsAdressOrTime).text = myRecord.city
        // The status chooses both the prefix and the timestamp: 0 and 3 use inviteTime, 5 and 6
        // both use refuseTime with different prefixes, and every other value uses overdueTime.
        when (myRecord.status) {
            0, 3 -> {
                findViewById<TextView>(R.id.tvMyRecordInvitationDetailsDeliveryTime).text = "邀请时间：" +
                        TimeConversion.getDateToStringMonth(myRecord.inviteTime)
            }
            5 -> {
                findViewById<TextView>(R.id.tvMyRecordInvitationDetailsDeliveryTime).text = "接受时间： " +
                        TimeConversion.getDateToStringMonth(myRecord.refuseTime)
            }
            6 -> {
                findViewById<TextView>(R.id.tvMyRecordInvitationDetailsDeliveryTime).text = "拒绝时间：" +
                        TimeConversion.getDateToStringMonth(myRecord.refuseTime)
            }
            else -> {
                findViewById<TextView>(R.id.tvMyRecordInvitationDetailsDeliveryTime).text = "失效时间：" +
                        TimeConversion.getDateToStringMonth(myRecord.overdueTime)
            }

        }
        findViewById<TextView>(R.id.tvMyRecordInvitationDetailsInterviewTime).text = TimeConversion.getDateHourTime(myRecordInvitation.jobInterviewTime)
        findViewById<TextView>(R.id.tvMyRecordInvitationDetailsInterviewAdress).text = myRecordInvitation.interviewPlace
        findViewById<TextView>(R.id.tvMyRecordInvitationDetailsInterviewPeople).text = myRecordInvitation.contacts
        findViewById<TextView>(R.id.tvMyRecordInvitationDetailsInterviewPhone).text = myRecordInvitation.phone
        findViewById<TextView>(R.id.tvMyRecordInvitationDetailsInterviewRemarks).text = myRecordInvitation.remarks
        // The panel is shown only when the response lists at least one denial reason, and a null
        // or empty list hides it.
        if (myRecordInvitation.denialReason?.isNotEmpty() == true) {
            setTagList(myRecordInvitation.denialReason)
            findViewById<LinearLayout>(R.id.llMyRecordInvitationDetailsRefuse).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llMyRecordInvitationDetailsRefuse).visibility = View.GONE
        }
    }

    /**
     * Replaces the flow layout's adapter each time it is called, so a later list fully supersedes
     * the earlier tags.
     */
    private fun setTagList(tagList: List<String>) {
        findViewById<TagFlowLayout>(R.id.tflMyRecordInvitationDetailsInterviewRefuseReason).adapter = object : TagAdapter<String>(tagList) {
            override fun getView(parent: FlowLayout?, position: Int, data: String?): View {
                // Inflates with the flow layout as parent only for its layout params: attachToRoot
                // is false, so the returned view is left for the adapter's caller to add.
                val tv = LayoutInflater.from(application).inflate(R.layout.news_view_flowlayout_text,
                        findViewById<TagFlowLayout>(R.id.tflMyRecordInvitationDetailsInterviewRefuseReason), false)
                tv.findViewById<TextView>(R.id.tvTag).text = data.toString()
                // Every tag's root view gets the same setMarginExt(30) call.
                tv.findViewById<View>(R.id.viewRoot).setMarginExt(30)
                return tv
            }
        }

    }

    override fun bindLayout(): Int {
        return R.layout.my_activity_record_invitation_details
    }

    /**
     * Only a RESULT_OK for request 501 counts as a refusal. Any other result, including a
     * cancelled second attempt after an earlier refusal, resets mDetailsState to 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            mDetailsState = 1
            // The action bar is hidden so that neither button can be pressed again after a
            // refusal.
            findViewById<RelativeLayout>(R.id.rlMyRecordInvitationDetailsBottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llMyRecordInvitationDetailsRefuse).visibility = View.VISIBLE

            // The panel is made visible just above, then decided again by the returned tagList: a
            // missing or empty list hides it, otherwise the tags are shown.
            val tagList = data?.getStringArrayListExtra("tagList")
            if (tagList?.isNotEmpty() == true) {
                setTagList(tagList)
                findViewById<LinearLayout>(R.id.llMyRecordInvitationDetailsRefuse).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.llMyRecordInvitationDetailsRefuse).visibility = View.GONE
            }

        } else {
            mDetailsState = 0
        }
    }

    override fun onBackPressed() {
        // When a refusal has been recorded, back returns RESULT_OK with INVITE_RESULT 2 and
        // finishes. Otherwise the default back handling runs and leaves whatever result was set
        // earlier.
        if (mDetailsState == 1) {
            val data = Intent()
            data.putExtra("INVITE_RESULT", 2)
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
