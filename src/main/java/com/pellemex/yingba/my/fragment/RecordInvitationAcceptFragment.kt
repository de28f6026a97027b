/*
 * Shows a paged list of invitation records fetched with myRecordSuccess, with pull-to-refresh and
 * loading of more pages when the list is scrolled to its end. initView sets up the footer and
 * builds the adapter, and onLazyLoad starts page 1. httpLoad sends every request. The scroll
 * listener and the response callbacks share mList, mPageNum, mHasNextPage and mCanHttpLoad. A
 * page-1 response replaces the list and later pages are appended to it.
 */
package com.pellemex.yingba.my.fragment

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

class RecordInvitationAcceptFragment : BaseFragment() {

    // Wraps a CommonAdapter over mList and shows mFootView as its load-more view; the scroll
    // listener compares against its itemCount.
    lateinit var mAdapter: LoadMoreWrapper<MyRecord>
    // Shared with the adapter, so it is changed in place rather than replaced; row click handlers
    // read from it by position.
    var mList = ArrayList<MyRecord>()
    lateinit var mFootView: FooterView
    private lateinit var mAdapterLayout: LinearLayoutManager
    // Next page to request. It is reset to 1 by a page-1 response and raised after each non-empty
    // page, so after pages 1 and 2 load it is 3.
    var mPageNum = 1
    // False while a request is in flight so the scroll listener cannot start a second one; onNext
    // and onError both set it back to true.
    var mCanHttpLoad = true
    // Cleared when a response has no data or an empty list, which stops scroll loading until a
    // page-1 response with data sets it again.
    var mHasNextPage = true

    override fun bindLayout(): Int {
        return R.layout.my_fragment_record_invitation
    }

    override fun initView() {
        super.initView()
        // The footer starts hidden with empty text; httpLoad shows it only once the list holds at
        // least 8 records.
        mFootView = FooterView(mContext)
        mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
        mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
        // The refresh indicator is set before loading, so the scroll listener's isRefreshing check
        // blocks paging until the response arrives.
        if (RecordInvitationActivity.mFirst == 3) {
            srlMyRecordInvitation.isRefreshing = true
            httpLoad(1)
        }

        initAdapter()
    }

    override fun initListener() {
        super.initListener()
        srlMyRecordInvitation.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh always asks for page 1 and does not check mCanHttpLoad.
                httpLoad(1)
            }
        })
        rvMyRecordInvitation.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Updated on every scroll and read once scrolling stops.
            internal var lastVisibleItemPosition = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires when scrolling settles with the final adapter item visible. For example,
                // with itemCount 11, position 10 must be the last visible item.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == mAdapter.itemCount) {
                    // All four guards must pass: no refresh running, at least one record shown,
                    // more pages expected, and no request in flight.
                    if (!srlMyRecordInvitation.isRefreshing && !mList.isEmpty() && mHasNextPage && mCanHttpLoad) {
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
        // Same page-1 load as a manual refresh, with the spinner shown first.
        srlMyRecordInvitation.isRefreshing = true
        httpLoad(1)
    }

    private fun initAdapter() {
        mAdapterLayout = LinearLayoutManager(mContext)
        rvMyRecordInvitation.layoutManager = mAdapterLayout
        mAdapter = LoadMoreWrapper(CommonAdapter(mContext, R.layout.my_activity_record_success_item, mList) { viewHolder, myRecord, position, _ ->
            if (myRecord.companyNature.isNullOrBlank()) {
                viewHolder.getView(R.id.viewMyRecordSuccessRvOne).visibility = View.GONE
            } else {
                viewHolder.getView(R.id.viewMyRecordSuccessRvOne).visibility = View.VISIBLE
            }
            if (myRecord.lowestEducation.isNullOrBlank()) {
                viewHolder.getView(R.id.viewMyRecordSuccessRvTwo).visibility = View.GONE
            } else {
                viewHolder.getView(R.id.viewMyRecordSuccessRvTwo).visibility = View.VISIBLE
            }
            viewHolder.setText(R.id.tvRecordSuccessState, myRecord.state)
            // The time shown on this label comes from refuseTime.
            viewHolder.setText(R.id.tvRecordSuccessDeliveryTime, "接受时间：" + TimeConversion.getDateToStringMonth(myRecord.refuseTime))
            viewHolder.setText(R.id.tvMyRecordSuccessRvJob, myRecord.jobName)
            viewHolder.setText(R.id.tvMyRecordSuccessRvCompany, myRecord.companyName)
            viewHolder.setText(R.id.tvMyRecordSuccessRvNature, myRecord.companyNature)
            viewHolder.setText(R.id.tvMyRecordSuccessRvEducation, myRecord.lowestEducation)
            // A hireNum of 0 shows fixed wording instead of a count; 3 shows as "3人".
            if (myRecord.hireNum == 0) {
                viewHolder.setText(R.id.tvMyRecordSuccessRvPeopleNumber, "若干人")
            } else {
                viewHolder.setText(R.id.tvMyRecordSuccessRvPeopleNumber, myRecord.hireNum.toString() + "人")
            }
            viewHolder.setText(R.id.tvMyRecordSuccessRvWorkTime, myRecord.workingLife)
            viewHolder.setText(R.id.tvMyRecordSuccessRvSalary, myRecord.salary)
            viewHolder.setText(R.id.tvMyRecordSuccessRvAdress, myRecord.city)
            viewHolder.setText(R.id.tvMyRecordSuccessRvReleaseTime, "投递时间：" + TimeConversion.getDateToStringMonth(myRecord.createTime))

            (viewHolder.getView(R.id.llMyRecordSuccessCompanyInformation) as LinearLayout).setBackgroundResource(R.drawable.ripple_bg_bottom_radius)
            (viewHolder.getView(R.id.llMyRecordSuccessRvBottom) as LinearLayout).visibility = View.GONE
            // Only a visible, active job can be opened; otherwise tell why
            (viewHolder.getView(R.id.rlMyRecordSuccessResumeProgress) as RelativeLayout).setOnClickListener {

                if (myRecord.isShow == 0 && myRecord.jobState == 1) {
                    // Passes the record at this row's position and uses request code 50, so the
                    // hosting activity receives the result.
                    ARouter.getInstance().build("/my/record_invitation_details").withObject("myRecord", mList[position])
                            .navigation(activity, 50)
                } else if (myRecord.isShow == 1) {
                    App.toast.error("该职位已下架")
                } else if (myRecord.jobState == 2) {
                    App.toast.error("该职位已暂停")
                }
            }

            (viewHolder.getView(R.id.llMyRecordSuccessCompanyInformation) as LinearLayout).setOnClickListener {
                // Same isShow/jobState checks as the progress area, but this opens the job page by
                // companyId and jobId.
                if (myRecord.isShow == 0 && myRecord.jobState == 1) {
                    ARouter.getInstance().build("/job/information").withInt("companyId", myRecord.companyId).withInt("jobId", myRecord.jobId)
                            .navigation()
                } else if (myRecord.isShow == 1) {
                    App.toast.error("该职位已下架")
                } else if (myRecord.jobState == 2) {
                    App.toast.error("该职位已暂停")
                }
            }
        })
        mAdapter.setLoadMoreView(mFootView)
        rvMyRecordInvitation.adapter = mAdapter
    }

    fun httpLoad(pageNum: Int) {
        mCanHttpLoad = false
        // Each request sends the fixed first argument 5, the page number and the current user
        // token.
        RequestManager.instance.createService(ApiService::class.java).myRecordSuccess(5, pageNum, UserData.token).compose(DefaultTransformer.create()).subscribe(object : ApiSubscriber<BaseBean<MyRecordBean>>(this@RecordInvitationAcceptFragment) {
            override fun onNext(t: BaseBean<MyRecordBean>) {
                srlMyRecordInvitation.isRefreshing = false
                mCanHttpLoad = true
                // The reset runs before the data check, so an empty page-1 response still empties
                // the list.
                if (pageNum == 1) {
                    mList.clear()
                    mPageNum = 1
                }
                // Only a non-empty list counts as a page; it adds the records and advances
                // mPageNum.
                if (null != t.data && t.data?.list?.isNotEmpty() == true) {
                    mHasNextPage = true
                    if (pageNum == 1) {
                        llMyRecordInvitationTips.visibility = View.GONE
                    }
                    t.data?.let { mList.addAll(it.list) }
                    mPageNum++
                    mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.VISIBLE
                    mFootView.findViewById<TextView>(R.id.tv_foot_name).text = "加载中..."
                    // For example, 5 records after page 1 is under 8, so the footer stays hidden
                    // because the list cannot fill the screen past it.
                    if (mList.size < 8) {
                        mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                        mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    // An empty or missing page ends paging. On page 1 the empty tips view is shown
                    // instead.
                    mHasNextPage = false
                    if (pageNum == 1) {
                        llMyRecordInvitationTips.visibility = View.VISIBLE
                    }

                    mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                    mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
                    mAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(e: Throwable) {
                // Errors only clear the spinner and the in-flight flag. mPageNum and mHasNextPage
                // stay as they were, so the next scroll to the end asks for the same page again.
                super.onError(e)
                srlMyRecordInvitation.isRefreshing = false
                mCanHttpLoad = true
            }
        })
    }


}
