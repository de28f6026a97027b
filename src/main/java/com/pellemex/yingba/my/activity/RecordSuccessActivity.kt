package com.pellemex.yingba.my.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.my.bean.MyRecord
import com.pellemex.yingba.my.bean.MyRecordBean
import kotlinx.android.synthetic.main.my_activity_record_success.*
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 我的记录：投递成功(7)、被查看(1)、对我感兴趣(2)、不合适(4)，由 RecordActivity 传入 index 与 title；
 * 投递成功的记录可提醒企业查看，两小时一次（second 为剩余秒数，refreshTimeLoop 倒计时）
 */
@Route(path = "/my/record_success")
class RecordSuccessActivity : BaseActivity() {

    /**
     * Record type passed to the API: 7 delivered, 1 viewed, 2 interested, 4 unsuitable. It is
     * replaced by the "index" extra, which defaults to 7.
     */
    var index = 7
    // 倒计时线程与主线程同时读写，用写时复制的列表
    val mList = CopyOnWriteArrayList<MyRecord>()
    lateinit var mAdapter: CommonAdapter<MyRecord>
    @Volatile
    var mIsPlaying = true
    /**
     * This is the next page to request. After page 1 returns items it becomes 2, and an empty page
     * leaves it unchanged.
     */
    private var mPageNum = 1
    private var mHasNextPage = true
    /**
     * Blocks a second load-more while one is in flight. It is cleared in both onNext and onError.
     */
    private var mLoadingMore = false

    override fun bindLayout(): Int = R.layout.my_activity_record_success

    override fun initView() {
        super.initView()
        index = intent.getIntExtra("index", 7)
        topViewMyRecordSuccess.setTitle(intent.getStringExtra("title") ?: "")
        rvMyRecordSuccess.layoutManager = LinearLayoutManager(this)
        mAdapter = CommonAdapter(this, R.layout.my_activity_record_success_item, mList, RecordSuccessAdapterBinder(this))
        rvMyRecordSuccess.adapter = mAdapter
        // The spinner is set before the first load, so load-more stays blocked until page 1
        // answers.
        srlMyRecordSuccess.isRefreshing = true
        httpLoad(1)
        // refreshTimeLoop runs off the main thread. It stops when onDestroy clears mIsPlaying.
        Thread { refreshTimeLoop() }.start()
    }

    override fun initListener() {
        super.initListener()
        topViewMyRecordSuccess.setBackClickListener { finish() }
        srlMyRecordSuccess.setOnRefreshListener { httpLoad(1) }
        rvMyRecordSuccess.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                //滚动到底部加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                        && mHasNextPage && !srlMyRecordSuccess.isRefreshing && !mLoadingMore) {
                    // Set before the request so later scroll-idle events can't request the same
                    // page again.
                    mLoadingMore = true
                    httpLoad(mPageNum)
                }
            }
        })
    }

    private fun httpLoad(pageNum: Int) {
        RequestManager.getInstance().createService(ApiService::class.java)
                .myRecordSuccess(index, pageNum, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MyRecordBean>>(this) {
                    override fun onNext(t: BaseBean<MyRecordBean>) {
                        srlMyRecordSuccess.isRefreshing = false
                        mLoadingMore = false
                        // A refresh resets paging. Existing rows are dropped only when the new
                        // page 1 arrives, so a failed refresh keeps the old list.
                        if (pageNum == 1) {
                            mList.clear()
                            mPageNum = 1
                        }
                        val list = t.data?.list ?: emptyList()
                        // An empty page, or missing data, ends paging. Example: page 3 returns 0
                        // items, so mHasNextPage becomes false and mPageNum stays 3.
                        mHasNextPage = list.isNotEmpty()
                        if (mHasNextPage) mPageNum++
                        mList.addAll(list)
                        // The tip is shown only when the accumulated list is empty, not when just
                        // the latest page is empty.
                        llMyRecordSuccessTips.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        srlMyRecordSuccess.isRefreshing = false
                        mLoadingMore = false
                    }
                })
    }

    override fun onDestroy() {
        //停止倒计时线程
        mIsPlaying = false
        super.onDestroy()
    }
}
