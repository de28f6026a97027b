/*
 * Shows the signed-in user's system messages as a paged list, filled from a local cache and then
 * from the server. initView builds the adapter, and initValue shows the cached list before
 * requesting page 1. After that, pull-to-refresh reloads page 1 and stopping at the end of the
 * list requests the next page. Every list, adapter callback and server action reads and writes the
 * shared mList, and mRefreshStatu drives the footer and decides whether more pages may be
 * requested. Tapping a message marks it read, long-pressing deletes it, and the title's right text
 * clears everything. Successful server changes set RESULT_OK, and onStop writes the list back to
 * the cache.
 */
package com.pellemex.yingba.news.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.statu.RefreshStatuEnum
import com.app.common.adapter.wrapper.LoadMoreWrapper
import com.app.common.cache.DaoCache
import com.app.common.extensions.dp2px
import com.app.common.extensions.setMarginExt
import com.app.common.widget.adapter.FooterView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.news.bean.NewsSysBean
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.news_activity_news_sys.*
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

/**系统消息列表**/
@Route(path = "/news/sysList")
class NewsSysActivity : BaseActivity() {
    /**
     * Last page loaded successfully. It is 0 before any response, set to 1 after a refresh and
     * raised by one after a successful load-more.
     */
    private var mPage: Int = 0
    /**
     * Reassigned each time a confirm dialog opens, so the confirm callback dismisses the dialog
     * that was created last.
     */
    lateinit var dialog: DialogCommon
    /**
     * Backing list for the adapter. Adapter positions index straight into it, so deleting, marking
     * read and styling all depend on its order.
     */
    val mList = ArrayList<NewsSysBean>()
    /**
     * Sorts newest first: a larger createTime in o1 returns -1, so o1 comes first. For example,
     * times 300 and 100 sort as 300, then 100.
     */
    private val comparable = Comparator<NewsSysBean> { o1, o2 ->
        if (o2.createTime < o1.createTime) {
            -1
        } else if (o2.createTime == o1.createTime) {
            0
        } else {
            1
        }
    }

    /**刷新状态**/
    private var mRefreshStatu = RefreshStatuEnum.NULL
    /**Rv适配**/
    private lateinit var mAdapter: LoadMoreWrapper<NewsSysBean>
    /**布局管理器**/
    private lateinit var mLayoutManager: LinearLayoutManager
    /**加载更多View**/
    private lateinit var mViewFooter: FooterView

    override fun bindLayout(): Int = R.layout.news_activity_news_sys

    override fun initView() {
        super.initView()
        initAdapter()
    }

    override fun initValue() {
        super.initValue()
        getCacheData()
        toRefresh()
    }

    override fun initListener() {
        super.initListener()
        recyclerView.addOnScrollListener(onScrollListener)
        refreshLayout.setOnRefreshListener { toRefresh() }
        // The clear request is sent only if the list has items, but the dialog is dismissed either
        // way.
        topView.setRightTxtClickListener {
            dialog = DialogCommon(this@NewsSysActivity, null, "是否清空系统消息?", null, null, null, {
                if (!mList.isEmpty())
                    clearAll()
                dialog.dismiss()
            })
            dialog.show()
        }
    }

    private fun initAdapter() {
        mAdapter = LoadMoreWrapper(CommonAdapter<NewsSysBean>(App.instance, R.layout.news_item_news_sys, mList,
                { holder, data, position, _ ->
                    val rootView = holder.getView<View>(R.id.rootView)
                    // Rounds corners by position. With 3 items, item 0 gets top corners, item 1
                    // plain and item 2 bottom corners. A single item (lastIndex 0) gets full
                    // rounding.
                    rootView.setBackgroundResource(when (position) {
                        0 -> {
                            if (mList.lastIndex != 0) R.drawable.selector_click_radius_frame_white_top
                            else R.drawable.selector_click_radius_frame_white_full
                        }
                        mList.lastIndex -> R.drawable.selector_click_radius_frame_white_bottom
                        else -> R.drawable.selector_click_frame_white
                    })
                    // Adds 8dp of outer spacing above the first row and below the last one. Every
                    // other row is set back to 0 because row views are reused.
                    rootView.setMarginExt(top = if (position == 0) dp2px(8) else 0,
                            bottom = if (position == mList.lastIndex) dp2px(8) else 0)
                    // The unread marker is visible only while isRead is 0.
                    holder.getView<View>(R.id.ivTip).visibility = if (data.isRead == 0) View.VISIBLE else View.GONE
                    //标题
                    holder.setText(R.id.tvName, data.title)

                    // When createTime is 0, the time view is not written.
                    if (data.createTime != 0L && !TextUtils.isEmpty(data.createTime.toString()))
                        holder.setText(R.id.tvTime, TimeConversion.getDay(data.createTime))
                    //内容
                    holder.setText(R.id.tvContent, data.content)
                },
                { _, _, position ->
                    mList[position].let {
                        // The item is marked read locally first so its marker disappears at once,
                        // and then the server is told.
                        if (it.isRead == 0) {
                            it.isRead = 1
                            mAdapter.notifyDataSetChanged()
                            readSysMsg(position)
                        }
                        // Notice type 1 also opens skipLink in WebViewActivity under the
                        // "detailUrl" extra. Other types are only marked read.
                        if (it.noticeType == 1)
                            startActivity(Intent(this@NewsSysActivity, WebViewActivity::class.java)
                                    .putExtra("detailUrl", it.skipLink))
                    }
                }, { _, _, position ->

            dialog = DialogCommon(this@NewsSysActivity, null, "是否删除该消息?", null, null, null, {
                // The row is deleted only after the server confirms, in removeMsg, using the
                // position captured when the row was long-pressed.
                removeMsg(position)
                dialog.dismiss()
            })
            dialog.show()
            // Returning true consumes the long-press.
            true
        }))
        // The footer shows mRefreshStatu. It must exist before setStatu is called.
        mViewFooter = FooterView(activity)
        mAdapter.setLoadMoreView(mViewFooter)
        mLayoutManager = LinearLayoutManager(application)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
    }

    /**缓存**/
    private fun getCacheData() {
        // Reads the list stored under "news_sys", the same key onStop writes, and replaces mList
        // with it.
        addSubscription(DaoCache.getBeanList("news_sys", NewsSysBean::class.java)
                .subscribe(Consumer {
                    mList.clear()
                    mList.addAll(it)
                    mAdapter.notifyDataSetChanged()
                }))
    }

    /**刷新**/
    private fun toRefresh() {
        // A refresh always asks for page 1. mPage is reset only when the response succeeds.
        mRefreshStatu = RefreshStatuEnum.REFRESH
        loadData(1)
        setStatu()
    }

    /**加载更多**/
    private fun toLoadMore() {
        mRefreshStatu = RefreshStatuEnum.LOAD
        // Asks for the page after the last one loaded. A failed load leaves mPage unchanged, so
        // the next attempt requests the same page.
        loadData(mPage + 1)
        setStatu()
    }

    /**设置刷新状态**/
    private fun setStatu() {
        // Pushes the status to the footer and redraws the list.
        mViewFooter.setStatu(mRefreshStatu)
        mAdapter.notifyDataSetChanged()
    }

    /**消息*/
    private fun loadData(page: Int) {
        addSubscription(RequestManager.instance.createService(ApiService::class.java)
                .newsSysList(page, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(Consumer {
                    refreshLayout.isRefreshing = false
                    // Converts the in-progress status to its success counterpart. isLoad then
                    // means append, and isRefresh means replace.
                    mRefreshStatu = RefreshStatuEnum.getStatuSuc(mRefreshStatu)
                    it.data?.let {
                        // A load-more appends to the list, while a refresh clears it first. In
                        // both cases the whole list is re-sorted afterwards.
                        if (mRefreshStatu.isLoad) mPage += 1
                        if (mRefreshStatu.isRefresh) {
                            mPage = 1
                            mList.clear()
                        }
                        mList.addAll(it.noticeDtos)
                        Collections.sort(mList, comparable)

                        // 没有更多数据
                        if (it.noticeDtos.isEmpty())
                            // An empty page marks the list as fully loaded. If fewer than 10 items
                            // are held in total, NULL overrides that and the footer is hidden. For
                            // example, 7 items gives NULL.
                            mRefreshStatu = RefreshStatuEnum.LOAD_OVER_ALL
                        // 最后一页 隐藏
                        if (mList.size < 10) mRefreshStatu = RefreshStatuEnum.NULL
                    }
                    setStatu()
                    // The empty-state view shows only when nothing is listed, after either success
                    // or failure.
                    noMsg.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                }, Consumer { throwable ->
                    refreshLayout.isRefreshing = false
                    // Converts the in-progress status to its failure counterpart. The page number
                    // is not advanced.
                    mRefreshStatu = RefreshStatuEnum.getStatuFail(mRefreshStatu)
                    setStatu()
                    App.toast.netError(throwable)
                    noMsg.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                }))
    }

    /**滑动监听**/
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        /**可见 最后一项**/
        var lastVisibleItemPosition = 0

        // Loads more only when scrolling has stopped and the last adapter item is visible. For
        // example, with itemCount 11, lastVisibleItemPosition must be 10.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            //  已停止检测 && 可见最后一个 == 所有 && 还有更多数据
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItemPosition + 1 == mAdapter.itemCount
                    && mRefreshStatu.hasMore) {
                // 刷新中，不允许 加载更多
                val isRefreshing = refreshLayout.isRefreshing
                // No paging while a pull-to-refresh is running.
                if (isRefreshing) return
                // 不能处理已经处理过的情况，防止重复加载 刷新\加载中\加载更多
                if (mRefreshStatu.isNoDoing())
                    // isNoDoing prevents a second request while one is already in flight.
                    toLoadMore()
            }
        }

        // Records the last visible position on every scroll so the idle check above can compare it
        // with itemCount.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // 当前最后可见项位置
            lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
        }
    }

    /**一键清空**/
    fun clearAll() {
        // On success, empties the local list and sets the status to NULL, which hides the footer.
        // On failure, the list is kept.
        showLoadingDialog()
        addSubscription(RequestManager.instanceApi
                .clearSysList(UserData.token)
                .compose(DefaultTransformer.create<BaseBean<Any>>())
                .subscribe(Consumer {
                    setResult(Activity.RESULT_OK)
                    dismissLoadingDialog()
                    App.toast.info("清空成功")
                    mList.clear()
                    mRefreshStatu = RefreshStatuEnum.NULL
                    setStatu()
                    mAdapter.notifyDataSetChanged()
                }, Consumer {
                    dismissLoadingDialog()
                    App.toast.netError(it)
                }))
    }

    /**移除消息**/
    fun removeMsg(position: Int) {
        // Sends the id of the item currently at position. On success, the item at that same index
        // is removed.
        showLoadingDialog()
        addSubscription(RequestManager.instanceApi
                .removeSysMsg(mList[position].id, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(Consumer {
                    setResult(Activity.RESULT_OK)
                    App.toast.info("删除成功")
                    mList.removeAt(position)
                    mAdapter.notifyDataSetChanged()
                    dismissLoadingDialog()
                }, Consumer {
                    dismissLoadingDialog()
                    App.toast.netError(it)
                }))
    }

    /**设置已读**/
    private fun readSysMsg(position: Int) {
        // Only reports the change through RESULT_OK, because the read flag was already set
        // locally.
        addSubscription(RequestManager.instanceApi
                .readSysMsg(mList[position].id, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(Consumer {
                    setResult(Activity.RESULT_OK)
                }, Consumer {
                    App.toast.netError(it)
                }))
    }

    override fun onStop() {
        // Saves the current list under "news_sys" so the next visit can show it before the network
        // responds.
        DaoCache.put("news_sys", mList).subscribe()
        super.onStop()
    }
}
