/*
 * Shows a paged, pull-to-refresh list of records fetched with a fixed query value and the user
 * token, each row showing its refuse and delivery times, with taps routed to job or detail
 * screens. initView sets up the footer and adapter and may start page 1 at once; onLazyLoad,
 * pull-to-refresh and the scroll listener all go through httpLoad. The response handler updates
 * the shared state (mList, mPageNum, mHasNextPage, mCanHttpLoad) and the footer, then refreshes
 * the adapter that renders mList directly.
 */
package com.pellemex.yingba.my.fragment

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.wrapper.LoadMoreWrapper
import com.app.common.widget.adapter.FooterView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.my.activity.RecordInvitationActivity
import com.pellemex.yingba.my.bean.MyRecord
import com.pellemex.yingba.my.bean.MyRecordBean
import kotlinx.android.synthetic.main.my_fragment_record_invitation.*

class RecordInvitationRefuseFragment : BaseFragment() {
    // The CommonAdapter renders this list directly, so rows change only by clearing or appending
    // here and then calling notifyDataSetChanged.
    var mList = arrayListOf<MyRecord>()
    // Next page to request; reset to 1 by a page-1 response and incremented after each non-empty
    // page, so after pages 1 and 2 load it holds 3.
    var mPageNum = 1
    // Cleared when a request starts and set again on success or error, so the scroll listener
    // cannot start a second request while one is pending.
    var mCanHttpLoad = true
    // Set false when a response has no data or an empty list, and true again by any non-empty
    // page.
    var mHasNextPage = true
    private lateinit var mAdapterLayout: LinearLayoutManager
    lateinit var mAdapter: LoadMoreWrapper<MyRecord>
    lateinit var mFootView: FooterView

    override fun bindLayout(): Int = R.layout.my_fragment_record_invitation

    override fun initView() {
        super.initView()
        mFootView = FooterView(mContext)
        // The footer starts hidden with empty text; httpLoad shows it only after a non-empty page
        // when the list holds at least 8 items.
        mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
        mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
        // When mFirst equals 4 the first page is requested here at once instead of waiting for
        // onLazyLoad.
        if (RecordInvitationActivity.mFirst == 4) {
            srlMyRecordInvitation.isRefreshing = true
            httpLoad(1)
        }

        initAdapter()
    }

    override fun initListener() {
        super.initListener()
        // Pull-to-refresh always restarts at page 1, and the list is cleared only when that
        // response arrives.
        srlMyRecordInvitation.setOnRefreshListener {
            httpLoad(1)
        }
        rvMyRecordInvitation.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastVisibleItemPosition = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only when scrolling stops and the last visible position recorded by
                // onScrolled is the adapter's final item.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == mAdapter.itemCount) {
                    val refreshing = srlMyRecordInvitation.isRefreshing
                    // Skips paging while a refresh is running, when nothing is loaded yet, after
                    // an empty response, or while a request is pending.
                    if (!refreshing && mList.isNotEmpty() && mHasNextPage && mCanHttpLoad) {
                        httpLoad((mPageNum))
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Cached here because onScrollStateChanged gets no position; it holds the value
                // from the most recent scroll event.
                lastVisibleItemPosition = mAdapterLayout.findLastVisibleItemPosition()

            }
        })

    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Shows the refresh spinner before the request, and the response or error handler hides
        // it.
        srlMyRecordInvitation.isRefreshing = true
        httpLoad(1)
    }

    private fun initAdapter() {
        mAdapterLayout = LinearLayoutManager(mContext)
        rvMyRecordInvitation.layoutManager = mAdapterLayout
        mAdapter = LoadMoreWrapper(CommonAdapter(
                mContext, R.layout.my_activity_record_success_item, mList, { holder, t, position, _ ->
                    if (!t.companyNature.isNullOrBlank()) {
                        // Each spacer view is shown only when the field it sits beside (nature or
                        // education) has non-blank text.
                        holder.getView<View>(R.id.viewMyRecordSuccessRvOne).visibility = View.VISIBLE
                    } else {
                        holder.getView<View>(R.id.viewMyRecordSuccessRvOne).visibility = View.GONE
                    }
                    if (!t.lowestEducation.isNullOrBlank()) {
                        holder.getView<View>(R.id.viewMyRecordSuccessRvTwo).visibility = View.VISIBLE
                    } else {
                        holder.getView<View>(R.id.viewMyRecordSuccessRvTwo).visibility = View.GONE
                    }
                    // The state text is drawn in one fixed color whatever its value.
                    holder.setText(R.id.tvRecordSuccessState, t.state)
                    (holder.getView<View>(R.id.tvRecordSuccessState) as TextView).setTextColor(
                            Color.parseColor("#ffe77474")
                    )
                    holder.setText(
                            R.id.tvRecordSuccessDeliveryTime,
                            "拒绝时间：" + TimeConversion.getDateToStringMonth(t.refuseTime)
                    )
                    holder.setText(R.id.tvMyRecordSuccessRvJob, t.jobName)
                    holder.setText(R.id.tvMyRecordSuccessRvCompany, t.companyName)
                    holder.setText(R.id.tvMyRecordSuccessRvNature, t.companyNature)
                    holder.setText(R.id.tvMyRecordSuccessRvEducation, t.lowestEducation)
                    // A hireNum of 0 shows a fixed text instead of a number; otherwise the count
                    // gets a suffix, so 5 shows as "5人".
                    if (t.hireNum == 0) {
                        holder.setText(R.id.tvMyRecordSuccessRvPeopleNumber, "若干人")
                    } else {
                        holder.setText(R.id.tvMyRecordSuccessRvPeopleNumber, t.hireNum.toString() + "人")
                    }
                    holder.setText(R.id.tvMyRecordSuccessRvWorkTime, t.workingLife)
                    holder.setText(R.id.tvMyRecordSuccessRvSalary, t.salary)
                    holder.setText(R.id.tvMyRecordSuccessRvAdress, t.city)
                    holder.setText(
                            R.id.tvMyRecordSuccessRvReleaseTime,
                            "投递时间：" + TimeConversion.getDateToStringMonth(t.createTime)
                    )
                    (holder.getView<View>(R.id.llMyRecordSuccessCompanyInformation) as LinearLayout).setBackgroundResource(
                            R.drawable.ripple_bg_bottom_radius
                    )
                    (holder.getView<View>(R.id.llMyRecordSuccessRvBottom) as LinearLayout).visibility = View.GONE
                    (holder.getView<View>(R.id.rlMyRecordSuccessResumeProgress) as RelativeLayout).setOnClickListener {
                        // Branches are checked in order. A shown, active job (isShow() 0 and
                        // jobState 1) opens the detail screen with request code 50 and passes the
                        // record at this position. isShow() 1 shows its toast even when jobState
                        // is 2. Any other combination does nothing.
                        when {
                            t.isShow() == 0 && t.jobState == 1 -> {
                                ARouter.getInstance().build("/my/record_invitation_details")
                                        .withObject("myRecord", mList[position]).navigation(
                                                activity, 50
                                        )
                            }
                            t.isShow() == 1 -> {
                                App.toast.error("该职位已下架")
                            }
                            t.jobState == 2 -> {
                                App.toast.error("该职位已暂停")
                            }
                        }
                    }
                    (holder.getView<View>(R.id.llMyRecordSuccessCompanyInformation) as LinearLayout).setOnClickListener {
                        // Uses the same checks as the progress area, but a shown, active job opens
                        // the job information screen with companyId and jobId.
                        if (t.isShow() == 0 && t.jobState == 1) {
                            ARouter.getInstance().build("/job/information")
                                    .withInt("companyId", t.companyId)
                                    .withInt(
                                            "jobId", t.jobId
                                    ).navigation()
                        } else if (t.isShow() == 1) {
                            App.toast.error("该职位已下架")
                        } else if (t.jobState == 2) {
                            App.toast.error("该职位已暂停")
                        }
                    }
                },
                { view, holder, position ->

                }))
        // Attaches the footer whose progress bar and text httpLoad toggles after each response.
        mAdapter.setLoadMoreView(mFootView)
        rvMyRecordInvitation.adapter = mAdapter
    }

    fun httpLoad(pageNum: Int) {
        // The flag is cleared before subscribing, so a scroll that ends during the request is
        // ignored.
        mCanHttpLoad = false
        RequestManager.instance.createService(ApiService::class.java)
                .myRecordSuccess(6, pageNum, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MyRecordBean>>(this@RecordInvitationRefuseFragment) {
                    override fun onNext(t: BaseBean<MyRecordBean>) {
                        srlMyRecordInvitation.isRefreshing = false
                        mCanHttpLoad = true
                        // A page-1 response clears the list and resets the counter before
                        // appending, so a refresh replaces rows rather than duplicating them.
                        if (pageNum == 1) {
                            mList.clear()
                            mPageNum = 1
                        }
                        // A null body or an empty list stops paging, shows the empty tips only for
                        // page 1, and hides the footer; rows already loaded stay.
                        if (t.data == null || t.data?.list.isNullOrEmpty()) {
                            mHasNextPage = false
                            if (pageNum == 1) {
                                llMyRecordInvitationTips.visibility = View.VISIBLE
                            }
                            mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                            mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
                            mAdapter.notifyDataSetChanged()

                        } else {
                            mHasNextPage = true
                            if (pageNum == 1) {
                                llMyRecordInvitationTips.visibility = View.GONE
                            }
                            // Appends the page and advances the counter, e.g. a page-1 response
                            // leaves mPageNum at 2 for the next scroll.
                            t.data?.let { mList.addAll(it.list) }
                            mPageNum++
                            mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.VISIBLE
                            mFootView.findViewById<TextView>(R.id.tv_foot_name).text = "加载中..."
                            // With fewer than 8 items in total the footer stays hidden; a first
                            // page of 5 rows shows no loading text, while 12 rows show it.
                            if (mList.size < 8) {
                                mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                                mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
                            }
                            mAdapter.notifyDataSetChanged()
                        }

                    }

                    // Only the spinner and the request flag are reset, so mPageNum, mList and
                    // mHasNextPage keep their values and the next scroll to the end requests the
                    // same page again.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        srlMyRecordInvitation.isRefreshing = false
                        mCanHttpLoad = true

                    }
                })
    }
}
