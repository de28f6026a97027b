/*
 * Shows a scrollable job feed in which a banner sits at index 0, followed by industry title rows,
 * each followed by its hot jobs, all held in one shared list. On start the cached job data is
 * painted first, and that step also reads the cached banner; then the network is asked for jobs.
 * Only a successful job response triggers the banner request, so the two loads always run in that
 * order. Every success writes its data back to the cache. The refresh spinner is cleared by the
 * banner response or by an error from either request.
 */
package com.pellemex.yingba.job

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.MultiItemTypeAdapter
import com.app.common.cache.CacheManager
import com.app.common.extensions.setMarginExt
import com.app.common.extensions.statusBarHeight
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.utils.PopupTipsUtils
import com.pellemex.yingba.job.adapter.JobAdapter
import com.pellemex.yingba.job.bean.HotJob
import com.pellemex.yingba.job.bean.JobBannerListBean
import com.pellemex.yingba.job.bean.JobBean
import com.pellemex.yingba.job.bean.JobTitleBean

class MainJobFragment : BaseFragment() {
    /**
     * Backing list shared by the adapter and both setters; rows are told apart by `type`: 0 is a
     * job, 1 an industry title and 2 the banner.
     */
    var mList: ArrayList<HotJob> = ArrayList()
    private lateinit var mAdapter: MultiItemTypeAdapter<HotJob>
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Cache keys under which the last successful job and banner responses are stored and read
     * back.
     */
    private val cacheKeySalaryTypeJob = "popular_recommend_job"
    private val cacheKeySalaryTypeBanner = "popular_recommend_banner"

    override fun bindLayout(): Int {
        return R.layout.job_fragment_main
    }

    override fun initView() {
        super.initView()
        // Pushes the search bar below the status bar; the spacer view on the next line gets the
        // same height so the pinned bar lines up.
        view!!.findViewById<LinearLayout>(R.id.llJobSearch).setMarginExt(top = activity.statusBarHeight)
        view!!.findViewById<View>(R.id.viewJobSearchTop).layoutParams.height = activity.statusBarHeight
        // The adapter must exist before the cache is read, because setBannerData calls
        // notifyDataSetChanged on mAdapter.
        initAdapter()
        getCacheData()
        // The spinner is switched on by hand because a load started from code does not show it on
        // its own.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srlJob).isRefreshing = true
        httpLoad()
    }

    override fun initListener() {
        super.initListener()

        // Three different views all open the same search route.
        view!!.findViewById<LinearLayout>(R.id.tvJobSearch).setOnClickListener {
            ARouter.getInstance().build("/job/search").navigation()
        }
        view!!.findViewById<LinearLayout>(R.id.llJobSearchTop).setOnClickListener {
            ARouter.getInstance().build("/job/search").navigation()
        }
        view!!.findViewById<TextView>(R.id.tvJobSearchTopSearch).setOnClickListener {
            ARouter.getInstance().build("/job/search").navigation()
        }

        // Pull-to-refresh reruns the whole chain: jobs first, then banners.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srlJob).setOnRefreshListener {
            httpLoad()
        }
        view!!.findViewById<RecyclerView>(R.id.rvJob).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Show the pinned search bar once the list has scrolled past its first item
                if (mLayoutManager.findFirstVisibleItemPosition() > 0) {
                    // The spacer sized in initView is shown and hidden together with the pinned
                    // bar.
                    view!!.findViewById<LinearLayout>(R.id.llJobSearchTop).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.viewJobSearchTop).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<LinearLayout>(R.id.llJobSearchTop).visibility = View.GONE
                    view!!.findViewById<View>(R.id.viewJobSearchTop).visibility = View.GONE
                }

            }

        })
    }

    fun initAdapter() {
        mLayoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rvJob).layoutManager = mLayoutManager
        // Clicks are routed by row type; banner rows of type 2 match neither branch and do nothing
        // here.
        mAdapter = MultiItemTypeAdapter(mContext, mList,
            { view, holder, position ->
                if (mList[position].type == 1) {
                    // The cast holds because setJobData creates type 1 rows only as JobTitleBean.
                    val jobTitleBean = mList[position] as JobTitleBean
                    ARouter
                        .getInstance()
                        .build("/job/search/next")
                        .withInt(
                            "industryId",
                            jobTitleBean.id!!
                        ).navigation()
                }
                if (mList[position].type == 0) {
                    // Runs only after the sign-in check passes. isShow is checked before state, so
                    // isShow 1 with state 2 shows the removed message. isShow 0 with state 2 shows
                    // the paused message. Other combinations, such as isShow 0 with state 0, do
                    // nothing.
                    PopupTipsUtils.isSignIn(activity!!) {
                        if (mList[position].isShow == 0 && mList[position].state == 1) {
                            ARouter.getInstance().build("/job/information")
                                .withInt("companyId", mList[position].companyId)
                                .withInt("jobId", mList[position].jobId)
                                .navigation()
                        } else if (mList[position].isShow == 1) {
                            App.toast.error("该职位已下架")
                        } else if (mList[position].state == 2) {
                            App.toast.error("该职位已暂停")
                        }

                    }
                }

            })
        mAdapter.addItemViewDelegate(JobAdapter.TypeOne())
        mAdapter.addItemViewDelegate(JobAdapter.TypeTwo())
        mAdapter.addItemViewDelegate(JobAdapter.TypeThree())
        view!!.findViewById<RecyclerView>(R.id.rvJob).adapter = mAdapter
    }

    private fun httpLoad() {
        RequestManager.getInstance()
            .createService(ApiService::class.java)
            .job()
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<JobBean>>(this) {
                override fun onNext(t: BaseBean<JobBean>) {
                    val jobBean = t.data
                    if (jobBean != null) {
                        setJobData(jobBean)
                        // The cache write is tracked by addSubscription, like the other
                        // subscriptions here.
                        addSubscription(
                            CacheManager.put(cacheKeySalaryTypeJob, jobBean).subscribe()
                        )
                    }
                    // Runs even when data is null, but never after an error. The spinner therefore
                    // stays on until the banner request finishes.
                    httpBannerLoad()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A failed job request ends the chain, and no banner request is made.
                    view!!.findViewById<SwipeRefreshLayout>(R.id.srlJob).isRefreshing = false
                }
            })
    }

    private fun httpBannerLoad() {
        RequestManager.getInstance()
            .createService(ApiService::class.java)
            .jobBanner(1,2)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<JobBannerListBean>>(this) {
                override fun onNext(t: BaseBean<JobBannerListBean>) {
                    // This is the normal point where the spinner stops after a full successful
                    // refresh.
                    view!!.findViewById<SwipeRefreshLayout>(R.id.srlJob).isRefreshing = false
                    val bannnerBean = t.data
                    if (bannnerBean != null) {
                        setBannerData(bannnerBean)
                        addSubscription(
                            CacheManager.put(cacheKeySalaryTypeBanner, bannnerBean).subscribe()
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view!!.findViewById<SwipeRefreshLayout>(R.id.srlJob).isRefreshing = false
                    // setJobData does not notify the adapter itself. Without this call, jobs just
                    // loaded from the network would not appear when the banner request fails.
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    private fun getCacheData() {
        addSubscription(
            CacheManager.getBean(cacheKeySalaryTypeJob, JobBean::class.java).subscribe {
                setJobData(it)
            }
        )
    }

    private fun setJobData(jobBean: JobBean) {
        // A null appRecommend leaves the list as it was. A non-null one clears every row,
        // including the banner, which the cached-banner read below puts back.
        if (jobBean.appRecommend != null) {
            mList.clear()
            jobBean.appRecommend!!.forEach {
                val jobTitleBean = JobTitleBean()
                jobTitleBean.id = it.id
                jobTitleBean.industryName = it.industryName
                jobTitleBean.icon = it.icon
                jobTitleBean.type = 1
                // Example: two industries with 3 and 0 hot jobs give title, three jobs and title,
                // which is five rows.
                mList.add(jobTitleBean)
                if (it.hotJobs != null) {
                    mList.addAll(it.hotJobs!!)
                }
            }
            if (mList.isNotEmpty()) {
                // Only the final row of the whole list is flagged, not the last row of each
                // industry.
                mList.last().isLast = true
            }
        }
        // The cached banner is read again after every job update. That puts the banner back at
        // index 0 and makes the adapter refresh.
        addSubscription(
            CacheManager.getBean(cacheKeySalaryTypeBanner, JobBannerListBean::class.java).subscribe {
                setBannerData(it)
            }
        )
    }

    // The banner always occupies the first item of the list
    private fun setBannerData(jobBannerListBean: JobBannerListBean) {
        // Tagging the bean as type 2 lets the index check below and the click handler recognise
        // it.
        jobBannerListBean.type = 2
        // Replaces an existing banner rather than stacking a second one, so repeated refreshes
        // keep exactly one banner row at the top.
        if (mList.size > 0 && mList[0].type == 2) {
            mList[0] = jobBannerListBean
        } else {
            mList.add(0,jobBannerListBean)
        }
        mAdapter.notifyDataSetChanged()
    }
}
