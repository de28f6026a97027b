/*
 * Shows a paged, pull-to-refresh list of the user's invitation records, fetched page by page from
 * ApiService.myRecordSuccess with UserData.token. httpLoad(1) replaces the list, and scrolling to
 * the bottom calls httpLoad(mPageNum) to append the next page. mCanHttpLoad blocks a second
 * request while one is running. mHasNextPage stops paging once a page comes back empty. Each row's
 * colour, time label and tap behaviour depend on the record's status, isShow and jobState fields.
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
import com.app.common.adapter.util.ViewHolder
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

class RecordInvitationAllFragment : BaseFragment() {
    // Created in initAdapter, so it must not be used before initView has run.
    lateinit var mAdapter: LoadMoreWrapper<MyRecord>
    private lateinit var mAdapterLayout: LinearLayoutManager
    lateinit var mFootView: FooterView
    // The row adapter reads this list directly; httpLoad clears it for page 1 and appends later
    // pages, then notifies mAdapter.
    var mList = ArrayList<MyRecord>()

    // Next page to request. A page-1 response resets it to 1, and each non-empty page adds one, so
    // after pages 1 and 2 have loaded it is 3.
    var mPageNum = 1

    // Set to false when a request starts and back to true in both onNext and onError, so a failed
    // load does not block later paging.
    var mCanHttpLoad = true
    // A response with no items sets this to false, which stops scroll paging until a later
    // response brings items again.
    var mHasNextPage = true

    override fun bindLayout() = R.layout.my_fragment_record_invitation

    override fun initView() {
        super.initView()

        mFootView = FooterView(mContext)
        // The footer starts with no spinner and empty text until a page with items arrives.
        mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
        mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""

        // The first load starts here when the activity flag is 1; otherwise onLazyLoad starts it.
        if (RecordInvitationActivity.mFirst == 1) {
            srlMyRecordInvitation.isRefreshing = true
            httpLoad(1)
        }

        initAdapter()
    }

    override fun initListener() {
        super.initListener()
        // A refresh always asks for page 1, so onNext clears the old rows before adding the new
        // ones.
        srlMyRecordInvitation.setOnRefreshListener { httpLoad(1) }

        rvMyRecordInvitation.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Updated on every scroll, so the idle callback knows whether the last adapter
            // position is on screen.
            internal var lastVisibleItemPosition: Int = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Paging starts only when scrolling stops with the last item of the wrapper
                // visible, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == mAdapter.itemCount) {
                    // No extra page is loaded during a refresh, for an empty list, after an empty
                    // page, or while a request is pending.
                    if (!srlMyRecordInvitation.isRefreshing && mList.isNotEmpty() && mHasNextPage && mCanHttpLoad) {
                        httpLoad(mPageNum)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItemPosition = mAdapterLayout.findLastVisibleItemPosition();
            }
        })
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Shows the spinner before the request so the user sees the reload; onNext or onError
        // hides it.
        srlMyRecordInvitation.isRefreshing = true
        httpLoad(1)
    }

    private fun initAdapter() {
        mAdapterLayout = LinearLayoutManager(context)
        rvMyRecordInvitation.layoutManager = mAdapterLayout
        mAdapter = LoadMoreWrapper(CommonAdapter(
                mContext,
                R.layout.my_activity_record_success_item,
                mList
        ) { holder: ViewHolder, t: MyRecord, position: Int, _: List<Any>? ->
            when (t.status) {
                3 -> {
                    holder.getView<TextView>(R.id.tvRecordSuccessState).setTextColor(Color.parseColor("#fff5a614"))
                    holder.setText(R.id.tvRecordSuccessDeliveryTime, "邀请时间：" + TimeConversion.getDateToStringMonth(t.inviteTime))
                }
                5 -> {
                    holder.getView<TextView>(R.id.tvRecordSuccessState).setTextColor(Color.parseColor("#ff5cc2d0"))
                    holder.setText(R.id.tvRecordSuccessDeliveryTime, "接受时间：" + TimeConversion.getDateToStringMonth(t.refuseTime))
                }
                6 -> {
                    holder.getView<TextView>(R.id.tvRecordSuccessState).setTextColor(Color.parseColor("#ffe77474"))
                    holder.setText(R.id.tvRecordSuccessDeliveryTime, "拒绝时间：" + TimeConversion.getDateToStringMonth(t.refuseTime))
                }
                else -> {
                    holder.getView<TextView>(R.id.tvRecordSuccessState).setTextColor(Color.parseColor("#807cceda"))
                    holder.setText(R.id.tvRecordSuccessDeliveryTime, "失效时间：" + TimeConversion.getDateToStringMonth(t.overdueTime))
                }
            }

            // The separator views are hidden when their neighbouring text is null or blank, so no
            // divider stands beside an empty field.
            if (t.companyNature.isNullOrBlank()) {
                holder.getView<View>(R.id.viewMyRecordSuccessRvOne).visibility = View.GONE
            } else {
                holder.getView<View>(R.id.viewMyRecordSuccessRvOne).visibility = View.VISIBLE
            }

            if (t.lowestEducation.isNullOrBlank()) {
                holder.getView<View>(R.id.viewMyRecordSuccessRvTwo).visibility = View.GONE
            } else {
                holder.getView<View>(R.id.viewMyRecordSuccessRvTwo).visibility = View.VISIBLE
            }

            holder.setText(R.id.tvRecordSuccessState, t.state)
            holder.setText(R.id.tvMyRecordSuccessRvJob, t.jobName)
            holder.setText(R.id.tvMyRecordSuccessRvCompany, t.companyName)
            holder.setText(R.id.tvMyRecordSuccessRvNature, t.companyNature)
            holder.setText(R.id.tvMyRecordSuccessRvEducation, t.lowestEducation)
            // A hireNum of 0 shows "若干人" instead of a count; for example 5 shows "5人".
            if (t.hireNum == 0) {
                holder.setText(R.id.tvMyRecordSuccessRvPeopleNumber, "若干人")
            } else {
                holder.setText(R.id.tvMyRecordSuccessRvPeopleNumber, t.hireNum.toString() + "人")
            }
            holder.setText(R.id.tvMyRecordSuccessRvWorkTime, t.workingLife)
            holder.setText(R.id.tvMyRecordSuccessRvSalary, t.salary)
            holder.setText(R.id.tvMyRecordSuccessRvAdress, t.city)

            holder.setText(R.id.tvMyRecordSuccessRvReleaseTime, "投递时间：" + TimeConversion.getDateToStringMonth(t.createTime))

            holder.getView<LinearLayout>(R.id.llMyRecordSuccessCompanyInformation).setBackgroundResource(R.drawable.ripple_bg_bottom_radius)

            // The bottom action bar is always hidden in this list.
            holder.getView<LinearLayout>(R.id.llMyRecordSuccessRvBottom).visibility = View.GONE

            holder.getView<RelativeLayout>(R.id.rlMyRecordSuccessResumeProgress).setOnClickListener {
                // Navigation happens only when isShow is 0 and jobState is 1. isShow 1 shows a
                // removed toast, jobState 2 shows a paused toast, and any other combination does
                // nothing. The detail screen is opened with request code 50 on the host activity.
                if (t.isShow == 0 && t.jobState == 1) {// 0正常；1下架；
                    // The record is taken from mList at the bound position when the tap happens.
                    ARouter.getInstance().build("/my/record_invitation_details")
                            .withObject("myRecord", mList[position])
                            .navigation(activity, 50)
                } else if (t.isShow == 1) {// 0正常；1下架；
                    App.toast.error("该职位已下架")
                } else if (t.jobState == 2) {
                    App.toast.error("该职位已暂停")
                }
            }

            // Uses the same visibility and state checks as the progress row, but opens the job
            // information screen with the company and job ids.
            holder.getView<LinearLayout>(R.id.llMyRecordSuccessCompanyInformation).setOnClickListener {
                if (t.isShow == 0 && t.jobState == 1) {// 0正常；1下架；
                    ARouter.getInstance().build("/job/information")
                            .withInt("companyId", t.companyId)
                            .withInt("jobId", t.jobId)
                            .navigation()
                } else if (t.isShow == 1) {// 0正常；1下架；
                    App.toast.error("该职位已下架")
                } else if (t.jobState == 2) {
                    App.toast.error("该职位已暂停")
                }
            }
        })

        // The footer view built in initView becomes the wrapper's load-more row, so httpLoad can
        // change its spinner and text later.
        mAdapter.setLoadMoreView(mFootView)
        rvMyRecordInvitation.adapter = mAdapter
    }

    private fun httpLoad(pageNum: Int) {
        // Cleared before the request is built, so scroll callbacks during the call cannot start a
        // duplicate load.
        mCanHttpLoad = false
        RequestManager.instance
                .createService(ApiService::class.java)
                .myRecordSuccess(pageNum, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MyRecordBean>>(this@RecordInvitationAllFragment) {
                    override fun onNext(t: BaseBean<MyRecordBean>) {
                        srlMyRecordInvitation.isRefreshing = false
                        mCanHttpLoad = true
                        // Only a page-1 response resets the list and the counter; other pages
                        // append.
                        if (pageNum == 1) {
                            mList.clear()
                            mPageNum = 1
                        }

                        // A page counts as having items only when data is present and its list is
                        // non-empty; a null data or an empty list goes to the else branch.
                        if (t.data != null && t.data?.list?.isNotEmpty() == true) {
                            mHasNextPage = true
                            if (pageNum == 1) {
                                llMyRecordInvitationTips.visibility = View.GONE
                            }
                            t.data?.let {
                                mList.addAll(it.list)
                            }
                            // Advances only after a non-empty page, so an empty reply asks for the
                            // same page number again next time.
                            mPageNum++

                            mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.VISIBLE
                            mFootView.findViewById<TextView>(R.id.tv_foot_name).text = "加载中..."

                            // With fewer than 8 records in total the footer stays blank. For
                            // example, a first page of 5 shows no "加载中...", while 10 records show
                            // the spinner.
                            if (mList.size < 8) {
                                mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                                mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
                            }
                            mAdapter.notifyDataSetChanged()
                        } else {
                            // An empty page ends paging, and if it was page 1 the empty-state tips
                            // are shown.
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
                        // Only the spinner and the load lock are reset on error; the list,
                        // mPageNum and mHasNextPage stay as they were.
                        super.onError(e)
                        srlMyRecordInvitation.isRefreshing = false
                        mCanHttpLoad = true
                    }
                })
    }
}
