/*
 * Shows a paged list of invitation records fetched from the server and renders each as a card
 * whose taps either open another screen or show an error toast. Loading starts in initView when
 * RecordInvitationActivity.mFirst equals 5, or otherwise in onLazyLoad, and pull-to-refresh
 * restarts at page 1. httpLoad is the only data path: its callback clears or extends mList,
 * advances mPageNum, updates the footer and then notifies mAdapter. The scroll listener asks for
 * mPageNum once the list end comes to rest, gated by mCanHttpLoad and mHasNextPage, which only
 * httpLoad changes. mAdapter and mFootView are lateinit, so a response handled before initAdapter
 * would throw.
 */
package com.pellemex.yingba.my.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.util.ViewHolder
import com.app.common.adapter.wrapper.LoadMoreWrapper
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

@SuppressLint("ValidFragment")
class RecordInvitationInvalidFragment : BaseFragment() {
    override fun bindLayout(): Int {
        return R.layout.my_fragment_record_invitation
    }

    /**
     * Backing list handed to CommonAdapter; httpLoad mutates it in place and then calls
     * notifyDataSetChanged on the wrapper.
     */
    var mList = ArrayList<MyRecord>()
    /**
     * Next page to request: after a successful page 1 it becomes 2, and each further non-empty
     * page adds 1.
     */
    var mPageNum = 1
    /**
     * False while a request is in flight, so scrolling cannot start a second one; onNext and
     * onError both set it back to true.
     */
    var mCanHttpLoad = true
    /**
     * Set false by an empty or null page and true by a non-empty one.
     */
    var mHasNextPage = true
    private lateinit var mAdapterLayout: LinearLayoutManager
    lateinit var mFootView: FooterView
    lateinit var mAdapter: LoadMoreWrapper<MyRecord>
    override fun initView() {
        super.initView()
        // The footer starts hidden, with no spinner and no text, until a first non-empty page
        // decides whether to show it.
        mFootView = FooterView(context!!)
        mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
        mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
        // For any other value, the first load is left to onLazyLoad.
        if (RecordInvitationActivity.mFirst == 5) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing = true
            httpLoad(1)
        }
        initAdapter()
    }

    override fun initListener() {
        super.initListener()
        // A refresh always reloads page 1, which makes onNext clear mList and reset mPageNum.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).setOnRefreshListener { httpLoad(1) }
        //滑动监听
        view!!.findViewById<RecyclerView>(R.id.rvMyRecordInvitation).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Refreshed on every scroll event, so that the idle check sees the position at which
            // scrolling stopped.
            internal var lastVisibleItemPosition: Int = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only fires when scrolling settles with the wrapper's final adapter position
                // visible, not on every move.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == mAdapter.itemCount) {
                    // Skipped while a refresh is showing, before any data has loaded, after an
                    // empty page, or while a request is pending.
                    if (!view!!.findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing && !mList.isNullOrEmpty() && mHasNextPage && mCanHttpLoad) {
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
        // Turns the refresh spinner on by hand, because setting isRefreshing does not call the
        // refresh listener.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing = true
        httpLoad(1)
    }

    //初始化列表
    private fun initAdapter() {
        mAdapterLayout = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rvMyRecordInvitation).layoutManager = mAdapterLayout
        // Each item hides its nature and education dividers when that field is blank, so no stray
        // separator is left beside an empty label.
        mAdapter = LoadMoreWrapper(CommonAdapter<MyRecord>(context!!, R.layout.my_activity_record_success_item, mList,
                convert = { holder, t, position, _ ->
                    //公司性质
                    if (t.companyNature.isNullOrBlank()) {
                        holder.getView<View>(R.id.viewMyRecordSuccessRvOne).visibility = View.GONE
                    } else {
                        holder.getView<View>(R.id.viewMyRecordSuccessRvOne).visibility = View.VISIBLE
                    }
                    //学历
                    if (t.lowestEducation.isNullOrBlank()) {
                        holder.getView<View>(R.id.viewMyRecordSuccessRvTwo).visibility = View.GONE
                    } else {
                        holder.getView<View>(R.id.viewMyRecordSuccessRvTwo).visibility = View.VISIBLE
                    }

                    //简历状态
                    holder.setText(R.id.tvRecordSuccessState, t.state)
                    holder.getView<TextView>(R.id.tvRecordSuccessState).setTextColor(Color.parseColor("#807cceda"))
                    //失效时间
                    holder.setText(R.id.tvRecordSuccessDeliveryTime, "失效时间：" + TimeConversion.getDateToStringMonth(t.overdueTime))

                    //职位
                    holder.setText(R.id.tvMyRecordSuccessRvJob, t.jobName)

                    //公司
                    holder.setText(R.id.tvMyRecordSuccessRvCompany, t.companyName)

                    //公司性质
                    holder.setText(R.id.tvMyRecordSuccessRvNature, t.companyNature)

                    //学历
                    holder.setText(R.id.tvMyRecordSuccessRvEducation, t.lowestEducation)

                    //招聘人数
                    if (t.hireNum == 0) {
                        // A hireNum of 0 shows the fixed text; 3 would show "3人".
                        holder.setText(R.id.tvMyRecordSuccessRvPeopleNumber, "若干人")
                    } else {
                        holder.setText(R.id.tvMyRecordSuccessRvPeopleNumber, "${t.hireNum}人")
                    }

                    //工作时间
                    holder.setText(R.id.tvMyRecordSuccessRvWorkTime, t.workingLife)

                    //工资
                    holder.setText(R.id.tvMyRecordSuccessRvSalary, t.salary)

                    //地址
                    holder.setText(R.id.tvMyRecordSuccessRvAdress, t.city)

                    //投递时间
                    holder.setText(R.id.tvMyRecordSuccessRvReleaseTime, "投递时间：" + TimeConversion.getDateToStringMonth(t.createTime))

                    holder.getView<LinearLayout>(R.id.llMyRecordSuccessCompanyInformation).setBackgroundResource(R.drawable.ripple_bg_bottom_radius)
                    holder.getView<LinearLayout>(R.id.llMyRecordSuccessRvBottom).visibility = View.GONE
                    holder.getView<RelativeLayout>(R.id.rlMyRecordSuccessResumeProgress).setOnClickListener {
                        //判断是否下架
                        if (t.isShow == 0 && t.jobState == 1) {
                            // Opens details only for a listing with isShow 0 and jobState 1,
                            // passing the list entry and request code 50 so the activity can
                            // receive a result.
                            ARouter.getInstance()
                                    .build("/my/record_invitation_details")
                                    .withObject("myRecord", mList[position])
                                    .navigation(activity, 50)
                        } else if (t.isShow == 1) {
                            // isShow 1 takes priority over jobState: isShow 1 with jobState 2
                            // shows only this toast.
                            App.toast.error("该职位已下架")
                        } else if (t.jobState == 2) {
                            // Any other mix, such as isShow 0 with jobState 3, does nothing.
                            App.toast.error("该职位已暂停")
                        }
                    }
                    holder.getView<LinearLayout>(R.id.llMyRecordSuccessCompanyInformation).setOnClickListener {
                        // Same gate as the progress tap, but it opens the job screen by companyId
                        // and jobId with no result code.
                        if (t.isShow == 0 && t.jobState == 1) {
                            ARouter.getInstance()
                                    .build("/job/information")
                                    .withInt("companyId", t.companyId)
                                    .withInt("jobId", t.jobId)
                                    .navigation()
                        } else if (t.isShow == 1) {
                            App.toast.error("该职位已下架")
                        } else if (t.jobState == 2) {
                            App.toast.error("该职位已暂停")
                        }
                    }
                }, itemLongClickListener = { _, _, _ ->

        }))
        // The footer's spinner and text are changed in place by httpLoad; the footer view stays
        // the same.
        mAdapter.setLoadMoreView(mFootView)
        view!!.findViewById<RecyclerView>(R.id.rvMyRecordInvitation).adapter = mAdapter
    }

    //网络请求
    fun httpLoad(pageNum: Int) {
        // Cleared before the request is built, so a scroll that arrives before the reply cannot
        // fire a duplicate.
        mCanHttpLoad = false
        // The first argument is a fixed 9 and the page comes from the caller; UserData.token is
        // read when the call is made.
        RequestManager.getInstance().createService(ApiService::class.java)
                .myRecordSuccess(9, pageNum, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MyRecordBean>>(this@RecordInvitationInvalidFragment) {
                    override fun onNext(t: BaseBean<MyRecordBean>) {
                        // Stops the spinner whether the call came from a refresh, from lazy load
                        // or from scrolling.
                        view!!.findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing = false
                        mCanHttpLoad = true
                        // Page 1 replaces everything: mPageNum goes back to 1 here and then to 2
                        // below if the page has items.
                        if (pageNum == 1) {
                            mList.clear()
                            mPageNum = 1
                        }
                        // An empty list here ends paging: mHasNextPage stays false until a later
                        // non-empty page, so the scroll listener stops requesting. A null list
                        // inside non-null data counts as empty.
                        if (t.data == null || t.data?.list.isNullOrEmpty()) {
                            mHasNextPage = false
                            if (pageNum == 1) {
                                // The empty-state tip shows only when the first page is empty; an
                                // empty later page leaves the rows already loaded.
                                view!!.findViewById<LinearLayout>(R.id.llMyRecordInvitationTips).visibility = View.VISIBLE
                            }
                            mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                            mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
                            // Notifies even on an empty page, so a refresh that returns nothing
                            // clears the rows that were shown.
                            mAdapter.notifyDataSetChanged()
                            return
                        }
                        mHasNextPage = true
                        if (pageNum == 1) {
                            // Hides a tip left over from an earlier empty result once page 1 has
                            // data.
                            view!!.findViewById<LinearLayout>(R.id.llMyRecordInvitationTips).visibility = View.GONE
                        }
                        // Appends instead of replacing; on page 1 mList was already cleared above.
                        t.data?.let { mList.addAll(it.list) }
                        mPageNum++
                        mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.VISIBLE
                        mFootView.findViewById<TextView>(R.id.tv_foot_name).text = "加载中..."
                        // Judged on the total list size, not on this page: a first page of 5 hides
                        // the footer, while a total of 10 keeps the spinner and "加载中..." showing.
                        if (mList.size < 8) {
                            mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                            mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
                        }
                        mAdapter.notifyDataSetChanged()
                    }

                    // mPageNum and mList are left as they were, so the next scroll to the end
                    // retries the same page.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view!!.findViewById<SwipeRefreshLayout>(R.id.srlMyRecordInvitation).isRefreshing = false
                        mCanHttpLoad = true
                    }
                })
    }
}
