/*
 * Shows a paged, pull-to-refresh list of invitation records in a RecyclerView, wrapped in
 * LoadMoreWrapper with a FooterView as its load-more footer. All data comes through httpLoad: it
 * marks a request as in flight, and on success it either replaces (page 1) or appends to mList,
 * advances mPageNum and sets the footer and the empty-tips view. Loads start from the
 * swipe-refresh gesture, from onLazyLoad, from initView when RecordInvitationActivity.mFirst
 * equals 2, and from the scroll listener once the last item is visible and scrolling has stopped.
 * Each row binds fields of a MyRecord, and its two tap areas act on isShow() and jobState.
 */
package com.pellemex.yingba.my.fragment

import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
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
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.view.ToastX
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

class RecordInvitationInvitationFragment : BaseFragment() {
    /**
     * The list is handed to the CommonAdapter and changed in place by httpLoad, followed each time
     * by notifyDataSetChanged.
     */
    private var mList = ArrayList<MyRecord>()
    private lateinit var mAdapterLayout: LinearLayoutManager
    private lateinit var mAdapter: LoadMoreWrapper<MyRecord>
    private lateinit var mFootView: FooterView

    /**
     * Next page to request. A successful page-1 response resets it to 1 and then increments it to
     * 2. An empty page or an error leaves it unchanged.
     */
    private var mPageNum: Int = 1
    /**
     * False while a request is in flight. Only the scroll listener checks it; refresh and lazy
     * load call httpLoad regardless.
     */
    private var mCanHttpLoad: Boolean = true
    /**
     * Turns false after a response with null data or an empty list. This stops scroll-triggered
     * loads until a later non-empty response sets it back.
     */
    private var mHasNextPage: Boolean = true

    override fun bindLayout(): Int {
        return R.layout.my_fragment_record_invitation
    }

    override fun initView() {
        super.initView()
        // The footer starts hidden with empty text. httpLoad shows it only once the list holds at
        // least the threshold number of items.
        mFootView = FooterView(mContext)
        mFootView.findViewById<ProgressBar>(R.id.progressBar_footer)
                .visibility = View.GONE
        mFootView.findViewById<TextView>(R.id.tv_foot_name)
                .text = ""
        // Only when RecordInvitationActivity.mFirst equals 2 does the first load start here, with
        // the refresh spinner shown. Otherwise it waits for onLazyLoad.
        if (RecordInvitationActivity.mFirst == 2) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing = true
            httpLoad(1)
        }
        initAdapter()
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).setOnRefreshListener {
            httpLoad(1)
        }
        // onScrolled keeps the last visible position up to date, and onScrollStateChanged uses it
        // when scrolling stops. For example, a last visible position of 9 with an itemCount of 10
        // means the end has been reached.
        requireView().findViewById<RecyclerView>(R.id.rvMyRecordInvitation).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            internal var lastVisibleItemPosition = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == mAdapter.itemCount) {

                    val isRefreshing = requireView().findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing
                    // Skips the next-page load while a page-1 refresh is running, so the two
                    // responses cannot interleave their list updates.
                    if (isRefreshing) {
                        return
                    }
                    // A non-empty list means the first page has arrived. The flags block repeat
                    // requests and requests after the last page.
                    if (mList.isNotEmpty() && mHasNextPage && mCanHttpLoad) {
                        httpLoad(mPageNum)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItemPosition = mAdapterLayout.findLastVisibleItemPosition()
            }
        })
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing = true
        httpLoad(1)
    }

    private fun initAdapter() {
        mAdapterLayout = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rvMyRecordInvitation).layoutManager = mAdapterLayout
        // The item click callback passed second is empty. All interaction goes through the two
        // views that get click handlers in the binder.
        mAdapter = LoadMoreWrapper(CommonAdapter<MyRecord>(
                mContext, R.layout.my_activity_record_success_item, mList,
                { holder, t, position, _ ->
                    if (t.companyNature.isNullOrBlank()) {
                        // The separator before the nature text is hidden when that text is null or
                        // blank. The separator before education works the same way below.
                        holder.getView<View>(com.pellemex.yingba.R.id.viewMyRecordSuccessRvOne).visibility = View.GONE
                    } else {
                        holder.getView<View>(com.pellemex.yingba.R.id.viewMyRecordSuccessRvOne).visibility = View.VISIBLE
                    }
                    if (t.lowestEducation.isNullOrBlank()) {
                        holder.getView<View>(com.pellemex.yingba.R.id.viewMyRecordSuccessRvTwo).visibility = View.GONE
                    } else {
                        holder.getView<View>(com.pellemex.yingba.R.id.viewMyRecordSuccessRvTwo).visibility = View.VISIBLE
                    }

                    holder.setText(R.id.tvRecordSuccessState, t.state)
                    holder.getView<TextView>(R.id.tvRecordSuccessState).setTextColor(Color.parseColor("#fff5a614"))
                    holder.setText(R.id.tvRecordSuccessDeliveryTime, "邀请时间：" + TimeConversion.getDateToStringMonth(t.inviteTime))
                    holder.setText(R.id.tvMyRecordSuccessRvJob, t.jobName)
                    holder.setText(R.id.tvMyRecordSuccessRvCompany, t.companyName)
                    holder.setText(R.id.tvMyRecordSuccessRvNature, t.companyNature)
                    holder.setText(R.id.tvMyRecordSuccessRvEducation, t.lowestEducation)

                    // A hireNum of 0 shows a fixed wording instead of a count. For example, 5 is
                    // shown as "5人".
                    if (t.hireNum == 0) {
                        holder.setText(R.id.tvMyRecordSuccessRvPeopleNumber, "若干人")
                    } else {
                        holder.setText(R.id.tvMyRecordSuccessRvPeopleNumber, t.hireNum.toString() + "人")
                    }
                    holder.setText(R.id.tvMyRecordSuccessRvWorkTime, t.workingLife)
                    holder.setText(R.id.tvMyRecordSuccessRvSalary, t.salary)
                    holder.setText(R.id.tvMyRecordSuccessRvAdress, t.city)
                    holder.setText(R.id.tvMyRecordSuccessRvReleaseTime, "投递时间：" + TimeConversion.getDateToStringMonth(t.createTime))

                    holder.getView<LinearLayout>(R.id.llMyRecordSuccessCompanyInformation)
                            .setBackgroundResource(R.drawable.ripple_bg_bottom_radius)
                    // The bottom section of the shared item layout is hidden for every row in this
                    // list.
                    holder.getView<LinearLayout>(R.id.llMyRecordSuccessRvBottom).visibility = View.GONE

                    holder.getView<RelativeLayout>(R.id.rlMyRecordSuccessResumeProgress).setOnClickExtNoFast {
                        // Navigation happens only when isShow() is 0 and jobState is 1. isShow()
                        // equal to 1 is checked before jobState equal to 2, so a record matching
                        // both shows the first toast. Any other combination does nothing.
                        if (t.isShow() == 0 && t.jobState == 1) {
                            // Started through the activity with a request code, so any result goes
                            // back to the hosting activity. The record is read from mList at the
                            // bound position, not from t.
                            ARouter.getInstance()
                                    .build("/my/record_invitation_details")
                                    .withObject("myRecord", mList[position])
                                    .navigation(activity, 50)
                        } else if (t.isShow() == 1) {
                            App.toast.error("该职位已下架")
                        } else if (t.jobState == 2) {
                            App.toast.error("该职位已暂停")
                        }
                    }

                    holder.getView<LinearLayout>(R.id.llMyRecordSuccessCompanyInformation).setOnClickExtNoFast {
                        // Same availability checks as the resume-progress tap, but this opens the
                        // job page by companyId and jobId.
                        if (t.isShow() == 0 && t.jobState == 1) {
                            ARouter.getInstance()
                                    .build("/job/information")
                                    .withInt("companyId", t.companyId)
                                    .withInt("jobId", t.jobId)
                                    .navigation()
                        } else if (t.isShow() == 1) {
                            App.toast.error("该职位已下架")
                        } else if (t.jobState == 2) {
                            App.toast.error("该职位已暂停")
                        }
                    }
                }, { _, _, _ -> }))

        mAdapter.setLoadMoreView(mFootView)
        requireView().findViewById<RecyclerView>(R.id.rvMyRecordInvitation).adapter = mAdapter
    }

    private fun httpLoad(pageNum: Int) {
        // Set before subscribing and reset in both onNext and onError. A request that ends neither
        // way would leave scroll loading blocked.
        mCanHttpLoad = false
        RequestManager.instance.createService(ApiService::class.java)
                .myRecordSuccess(3,pageNum, UserData.token)
                .compose(DefaultTransformer.create<BaseBean<MyRecordBean>>())
                .subscribe(object : ApiSubscriber<BaseBean<MyRecordBean>>(this) {
                    override fun onNext(t: BaseBean<MyRecordBean>) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing = false
                        mCanHttpLoad = true

                        // The list is cleared before the response is checked, so a refresh that
                        // returns nothing leaves an empty list with the tips shown.
                        if (pageNum == 1) {
                            mList.clear()
                            mPageNum = 1
                        }

                        // A null data object and an empty list are handled alike. Footer text is
                        // cleared, and the tips view is shown only for page 1, so an empty later
                        // page keeps the existing rows.
                        if (t.data == null || t.data?.list.isNullOrEmpty()) {
                            mHasNextPage = false

                            if (pageNum == 1) {
                                requireView().findViewById<LinearLayout>(R.id.llMyRecordInvitationTips)
                                        .visibility = View.VISIBLE
                            }

                            mFootView.findViewById<ProgressBar>(R.id.progressBar_footer)
                                    .visibility = View.GONE
                            mFootView.findViewById<TextView>(R.id.tv_foot_name)
                                    .text = ""
                            mAdapter.notifyDataSetChanged()
                            return
                        }

                        // Reached only with a non-empty list, which is why the non-null assertion
                        // below holds. The tips view is hidden only on page 1, because later pages
                        // never show it.
                        mHasNextPage = true
                        if (pageNum == 1) {
                            requireView().findViewById<LinearLayout>(R.id.llMyRecordInvitationTips)
                                    .visibility = View.GONE
                        }

                        t.data?.let {
                            mList.addAll(it.list!!)
                        }
                        // After appending page n, mPageNum becomes n+1 for the next scroll load.
                        // For example, a refresh sets it to 2.
                        mPageNum++

                        mFootView.findViewById<ProgressBar>(R.id.progressBar_footer)
                                .visibility = View.VISIBLE
                        // The footer is shown by default and then hidden again below when the list
                        // is short. With 5 items it stays hidden; with 12 it shows.
                        mFootView.findViewById<TextView>(R.id.tv_foot_name)
                                .text = "加载中..."

                        // Short lists don't show the loading footer
                        if (mList.size < 8) {
                            mFootView.findViewById<ProgressBar>(R.id.progressBar_footer)
                                    .visibility = View.GONE
                            mFootView.findViewById<TextView>(R.id.tv_foot_name)
                                    .text = ""
                        }
                        mAdapter.notifyDataSetChanged()
                    }

                    // Clears the spinner and allows loading again. mPageNum and mHasNextPage stay
                    // as they were, so the next scroll to the end retries the same page.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        requireView().findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing = false
                        mCanHttpLoad = true
                    }
                })
    }
}
