package com.pellemex.yingba.my.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.wrapper.LoadMoreWrapper
import com.app.common.widget.adapter.FooterView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.my.bean.MyShieldNext
import io.reactivex.Observable
import kotlinx.android.synthetic.main.my_activity_shield_next.*

/**
 * 企业屏蔽-搜索企业：按企业屏蔽页输入的关键字（searchField）分页搜索，逐个屏蔽或取消屏蔽；
 * 有改动时返回 RESULT_OK，企业屏蔽页重新加载
 */
@Route(path = "/my/shield_next")
class ShieldNextActivity : BaseActivity() {

    // Rows are indexed by the adapter position passed to addShieldHttp and cancelShieldHttp.
    val mList = ArrayList<MyShieldNext>()
    lateinit var mAdapter: LoadMoreWrapper<MyShieldNext>
    lateinit var mFootView: FooterView
    var mPageNum = 1
    var mHasNextPage = true
    // Cleared at the start of every httpLoad, so scrolling can't start a second page while one is
    // loading.
    var mCanHttpLoad = true
    private var mSearchField = ""

    override fun bindLayout(): Int = R.layout.my_activity_shield_next

    override fun initView() {
        super.initView()
        // A missing keyword searches with "".
        mSearchField = intent.getStringExtra("searchField") ?: ""
        mFootView = FooterView(this)
        rvMyShieldNext.layoutManager = LinearLayoutManager(this)
        mAdapter = LoadMoreWrapper(CommonAdapter(this, R.layout.my_activity_shield_item, mList, ShieldNextAdapterBinder(this)))
        mAdapter.setLoadMoreView(mFootView)
        rvMyShieldNext.adapter = mAdapter
        srlMyShieldNext.isRefreshing = true
        httpLoad(1)
    }

    override fun initListener() {
        super.initListener()
        topViewMyShieldNext.setBackClickListener { finish() }
        srlMyShieldNext.setOnRefreshListener { httpLoad(1) }
        rvMyShieldNext.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                //滚动到底部加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                        && mList.isNotEmpty() && mHasNextPage && mCanHttpLoad) {
                    httpLoad(mPageNum)
                }
            }
        })
    }

    private fun httpLoad(pageNum: Int) {
        // Cleared before the request so that the refresh and scroll paths share one guard.
        mCanHttpLoad = false
        RequestManager.getInstance().createService(ApiService::class.java)
                .myShieldNext(pageNum, mSearchField, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(HttpLoadSubscriber(this, pageNum, this))
    }

    /**
     * 屏蔽企业
     */
    fun addShieldHttp(companyId: Int, position: Int) {
        // shield 1 marks the row as blocked on success.
        shieldHttp(RequestManager.getInstance().createService(ApiService::class.java).myShieldNextAdd(companyId, UserData.token), position, 1)
    }

    /**
     * 取消屏蔽
     */
    fun cancelShieldHttp(companyId: Int, position: Int) {
        // shield 0 marks the row as unblocked on success.
        shieldHttp(RequestManager.getInstance().createService(ApiService::class.java).myShieldCancel(companyId, UserData.token), position, 0)
    }

    // Generic because add and cancel return different BaseBean payloads. Only success matters
    // here.
    private fun <T> shieldHttp(request: Observable<BaseBean<T>>, position: Int, shield: Int) {
        request.compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<T>>(this, true) {
                    override fun onNext(t: BaseBean<T>) {
                        // Only the local flag changes and the list isn't reloaded. position must
                        // still index mList.
                        mList[position].shield = shield
                        mAdapter.notifyDataSetChanged()
                        // Any successful change makes the calling page reload when this one
                        // closes.
                        setResult(Activity.RESULT_OK, Intent())
                        App.toast.success(if (shield == 1) "屏蔽成功" else "取消成功")
                    }
                })
    }
}
