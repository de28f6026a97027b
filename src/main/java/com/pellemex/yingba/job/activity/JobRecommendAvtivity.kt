package com.pellemex.yingba.job.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.wrapper.LoadMoreWrapper
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.widget.adapter.FooterView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.PopupTipsUtils
import com.pellemex.yingba.job.bean.JobInformationApplyBean
import com.pellemex.yingba.job.bean.JobRecommend
import kotlinx.android.synthetic.main.job_activity_recommend.*

/**
 * 职位推荐：与某职位相似的职位，分页；可多选（最多20个）后收藏或投递。
 */
@Route(path = "/job/recommend")
class JobRecommendAvtivity : BaseActivity() {
    // These fields are public because the item binder, apply listener and load subscriber all
    // receive this activity and work on them.
    var mList = arrayListOf<JobRecommend>()
    lateinit var mAdapter: LoadMoreWrapper<JobRecommend>
    lateinit var mFootView: FooterView
    // mPageNum is the next page that a scroll load asks for.
    var mPageNum = 1
    var mHasNextPage = true
    // mCanHttpLoad is false while a request is running, which blocks further scroll loads.
    var mCanHttpLoad = true
    // mCheckNum tracks mJobIdList.size. Select-all caps it at 20.
    var mCheckNum = 0
    var mJobIdList = arrayListOf<Int>()
    private var mJobId = 0
    private lateinit var mLayoutManager: LinearLayoutManager

    override fun bindLayout(): Int = R.layout.job_activity_recommend

    override fun initView() {
        super.initView()
        // A missing jobId extra is sent as 0.
        mJobId = intent.getIntExtra("jobId", 0)
        mFootView = FooterView(this)
        mLayoutManager = LinearLayoutManager(this)
        rvJobRecommend.layoutManager = mLayoutManager
        mAdapter = LoadMoreWrapper(CommonAdapter(this, R.layout.my_activity_collection_item, mList, JobRecommendItemBinder(this), { _, _, position ->
            ARouter.getInstance().build("/job/information")
                    .withInt("companyId", mList[position].companyId)
                    .withInt("jobId", mList[position].id)
                    .withBoolean("type", true)
                    .navigation()
        }))
        mAdapter.setLoadMoreView(mFootView)
        rvJobRecommend.adapter = mAdapter
        // Setting isRefreshing does not fire the refresh listener, so the first page is loaded
        // directly.
        srlJobRecommend.isRefreshing = true
        httpLoad(1)
    }

    override fun initListener() {
        super.initListener()
        srlJobRecommend.setOnRefreshListener { httpLoad(1) }
        rvJobRecommend.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The next page loads only when the last adapter item is visible at rest (the
                // footer counts), no refresh is running, rows exist, more pages remain and no
                // request is in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager.findLastVisibleItemPosition() + 1 == mAdapter.itemCount
                        && !srlJobRecommend.isRefreshing && mList.isNotEmpty() && mHasNextPage && mCanHttpLoad) {
                    httpLoad(mPageNum)
                }
            }
        })
        // 全选：只选未投递的，总数不超过20
        cbJobRecommendAll.setOnClickExtNoFast {
            mList.forEach {
                if (!cbJobRecommendAll.isChecked) it.checkState = 0
                else if (it.yetApply != 1 && it.checkState == 0 && mCheckNum < 20) {
                    it.checkState = 1
                    mCheckNum++
                    mJobIdList.add(it.id)
                }
            }
            // Unchecking clears the ids and count after the loop, so they match the rows reset to
            // 0.
            if (!cbJobRecommendAll.isChecked) {
                mJobIdList.clear()
                mCheckNum = 0
            }
            mAdapter.notifyDataSetChanged()
        }
        btnJobRecommendCollection.setOnClickExtNoFast {
            // An empty selection still sends a collection request with an empty array.
            PopupTipsUtils.isSignIn(this) { httpJobCollection(mJobIdList.toTypedArray()) }
        }
        btnJobRecommendApply.setOnClickListener(JobRecommendTipsClickListener(this))
    }

    private fun httpLoad(pageNum: Int) {
        // Loading is blocked here and reopened by the subscriber.
        mCanHttpLoad = false
        // A missing resume id becomes 0, and 0 selects the overload without a resume id.
        val resumeId = ResumeTxtData.getResumeId() ?: 0
        RequestManager.getInstance().createService(ApiService::class.java)
                .run { if (resumeId != 0) jobInformationRecommend(resumeId, pageNum, mJobId) else jobInformationRecommend(pageNum, mJobId) }
                .compose(DefaultTransformer.create())
                .subscribe(JobRecommendHttpSubscriber(this, pageNum, this))
    }

    // 选中的职位清空勾选
    private fun clearCheck() {
        // This clears every row's check. The select-all box is not touched here.
        mList.forEach { it.checkState = 0 }
        mJobIdList.clear()
        mCheckNum = 0
        mAdapter.notifyDataSetChanged()
    }

    private fun httpJobCollection(jobIds: Array<Int>) {
        RequestManager.getInstance().createService(ApiService::class.java).jobCollection(UserData.token, jobIds)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<String>>(this) {
                    override fun onNext(t: BaseBean<String>) {
                        clearCheck()
                        App.toast.success("收藏成功")
                    }
                })
    }

    fun httpJobApply(jobIds: Array<Int>) {
        RequestManager.getInstance().createService(ApiService::class.java).jobApply(UserData.token, jobIds)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<JobInformationApplyBean>>(this) {
                    override fun onNext(t: BaseBean<JobInformationApplyBean>) {
                        // Sent rows are marked applied before clearCheck, so they keep yetApply =
                        // 1 while their checks are cleared.
                        mList.forEach { if (jobIds.contains(it.id)) it.yetApply = 1 }
                        clearCheck()
                        App.toast.success("申请成功")
                        // isVideoResume gets an empty callback, so nothing follows it.
                        PopupTipsUtils.isVideoResume(this@JobRecommendAvtivity) {}
                    }
                })
    }
}
