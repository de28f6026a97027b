/*
 * Shows a paged list of "who viewed me" messages, each a company card with logo, scale, nature,
 * industry, address, view date and an unread badge, newest first. Pages come from newsSeeMeList
 * into mList, and each response updates mRefreshStatu, the footer and the empty-state view through
 * setStatu. Pull-to-refresh reloads page 1, and scrolling to the last adapter item loads mPage +
 * 1. Tapping an item marks it read and opens the company page, a long press deletes it, and the
 * top-right text clears everything. Any successful change sets RESULT_OK for the caller.
 */
package com.pellemex.yingba.news.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.statu.RefreshStatuEnum
import com.app.common.adapter.wrapper.LoadMoreWrapper
import com.app.common.imageloader.ImageLoader
import com.app.common.widget.adapter.FooterView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.news.bean.NewsSeeMeBean
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.news_activity_news_seeme.*
import java.util.Collections

@Route(path = "/news/seeMeList")
class NewsSeemeActivity : BaseActivity() {

    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Number of the last page loaded successfully. It starts at 0, is reset to 1 by a refresh and
     * grows by one on each successful load-more.
     */
    private var mPage = 0
    private lateinit var mAdapter: LoadMoreWrapper<NewsSeeMeBean>
    private lateinit var mViewFooter: FooterView
    /**
     * Reassigned for every confirmation. Its confirmClick lambdas read this field when clicked, so
     * they dismiss whichever dialog is current.
     */
    lateinit var dialog: DialogCommon

    val mList = ArrayList<NewsSeeMeBean>()

    /**
     * Sorts by createTime in descending order. It returns 1 when o1 is older, so times 5 and 9
     * sort as 9 then 5.
     */
    private val comparable = Comparator<NewsSeeMeBean>{
        o1, o2 -> when{o1.createTime<o2.createTime->1
    o1.createTime==o2.createTime->0
    else->-1}
    }

    override fun bindLayout(): Int {
        return R.layout.news_activity_news_seeme
    }

    override fun initView() {
        super.initView()
        initAdapter()
    }

    override fun initValue() {
        super.initValue()
        toRefreshFirst()
    }

    override fun initListener() {
        super.initListener()
        recyclerView.addOnScrollListener(onScrollListener)
        refreshLayout.setOnRefreshListener {
            toRefresh()
        }
        topView.setRightTxtClickListener {
            // clearAll is only called when the list has items, but the dialog is dismissed in
            // either case.
            dialog= DialogCommon(this,content = "是否清空所有消息?", confirmClick = {
                if (!mList.isEmpty()) {
                    clearAll()
                }
                dialog.dismiss()
            })
            dialog.show()

        }
    }

    @SuppressLint("SetTextI18n")
    private fun initAdapter() {
        // convert rebinds every field of the row. The onItemClickListener and
        // itemLongClickListener positions index straight into mList.
        val fullAdapter = CommonAdapter(
            App.getInstance(),
            R.layout.news_item_seeme,
            mList,
            convert = { holder, data, _, _ ->
                ImageLoader.loader()
                        .load(this, data.logo,  holder.getView<ImageView>(R.id.imgPhoto)
                            , R.drawable.ic_img_default
                            , null
                            , true)
                 holder.getView<TextView>(R.id.tvCompanyName).text = data.name
                 holder.getView<TextView>(R.id.tvNumPeople).text = data.scale
                 holder.getView<TextView>(R.id.tvCompanyTypeAsset).text = data.nature
                val tvCompanyTypeWork = holder.getView<TextView>(R.id.tvCompanyTypeWork)
                tvCompanyTypeWork.text = (if (data.industyFather.isNullOrBlank()) "" else "${data.industyFather}/") +
                        if (data.industyChild.isNullOrBlank()) "" else data.industyChild
                 holder.getView<TextView>(R.id.tvCompanyAddress).text = data.address
                 holder.getView<TextView>(R.id.tvSeeTime).text = "查看日期：${TimeConversion.getDateDayTime(data.createTime)}"
                 holder.getView<TextView>(R.id.tvNew).visibility = if (data.isRead == 0) View.VISIBLE else View.GONE

            },
            onItemClickListener = {_, _, position ->
                readMsg(position)
                val isVideo = if (TextUtils.isEmpty(mList[position].companyVideo)) {
                    // TextUtils.isEmpty is true for both null and zero-length companyVideo, so
                    // either case sends 0 as isVideo.
                    0
                } else {
                    3
                }
                ARouter.getInstance().build("/company/information").withInt("companyId", mList[position].companyId)
                        .withInt("isVideo", isVideo).navigation()
            },
            itemLongClickListener = {_, _, position->
                dialog = DialogCommon(this, content = "是否删除该消息?", confirmClick = {
                    removeMsg(position)
                    dialog.dismiss()
                })
                dialog.show()
                true
            }
        )
        // The wrapper adds the load-more footer, so mAdapter.itemCount, not mList.size, is what
        // the scroll check compares against.
        mAdapter = LoadMoreWrapper(fullAdapter)
        mViewFooter = FooterView(activity)
        mAdapter.setLoadMoreView(mViewFooter)
        mLayoutManager = LinearLayoutManager(application)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
    }


    private var mRefreshStatu = RefreshStatuEnum.NULL
    /**
     * 首次刷新
     */
    private fun toRefreshFirst() {
        mRefreshStatu = RefreshStatuEnum.FIRST
        toRefresh()
    }

    /**
     * 头部刷新
     */
    private fun toRefresh() {
        // Each toX method sets the status first, sends the request and then calls setStatu. This
        // pushes the in-progress status to the footer, and the response callbacks push the result
        // status later.
        mRefreshStatu = RefreshStatuEnum.REFRESH
        loadData(1)
        setStatu()
    }

    /**
     * 滑动到底部刷新
     */
    private fun toLoadMore() {
        mRefreshStatu = RefreshStatuEnum.LOAD
        loadData(mPage + 1)
        setStatu()
    }

    /**
     * 更新状态
     */
    private fun setStatu() {
        mViewFooter.setStatu(mRefreshStatu)
        mAdapter.notifyDataSetChanged()

    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        internal var lastVisibleItemPosition: Int = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Load-more starts only when scrolling stops with the last adapter item visible. For
            // example, itemCount 11 and a last visible position of 10 meet this test. It is
            // skipped while a pull refresh is running or while the status is not idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisibleItemPosition + 1 == mAdapter.itemCount
                && mRefreshStatu.hasMore
            ) {
                if (!refreshLayout.isRefreshing) {
                    if (mRefreshStatu.isNoDoing()) {
                        toLoadMore()
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // This is updated on every scroll so the position is current when the idle state
            // arrives.
            lastVisibleItemPosition = mLayoutManager
                .findLastVisibleItemPosition()
        }
    }

    /**
     * 获取数据
     */
    private fun loadData(page: Int) {
        val subscribe = RequestManager.getInstance().createService(ApiService::class.java)
            .newsSeeMeList(page, UserData.token)
            .compose(DefaultTransformer.create())
            .subscribe(Consumer {
                // Both callbacks stop the pull-to-refresh spinner, whichever action started the
                // request.
                refreshLayout.isRefreshing = false
                // The status is moved to its success form before isLoad and isRefresh are read, so
                // the page counter follows the action that made this request.
                mRefreshStatu = RefreshStatuEnum.getStatuSuc(mRefreshStatu)
                if (it.data != null) {
                    if (mRefreshStatu.isLoad) {
                        mPage++
                    }
                    if (mRefreshStatu.isRefresh) {
                        mPage = 1
                        mList.clear()
                    }
                    // New rows are appended and then the whole list is re-sorted. A page that
                    // arrives late is therefore still placed in time order.
                    mList.addAll(it.data!!.msgResumeDtos)
                    Collections.sort(mList, comparable)
                    // An empty page marks the list as fully loaded.
                    if (it.data!!.msgResumeDtos.isEmpty()){
                        mRefreshStatu = RefreshStatuEnum.LOAD_OVER_ALL
                    }
                    // This check runs after the empty-page check and overrides it. A list with
                    // fewer than 10 rows, for example 7 after a refresh, always ends in NULL.
                    if (mList.size<10){
                        mRefreshStatu = RefreshStatuEnum.NULL
                    }
                }
                setStatu()
                // The empty-state view follows mList after both success and failure, so a failed
                // load keeps any rows already shown.
                noMsg.visibility = if (mList.isEmpty()){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }, Consumer {
                refreshLayout.isRefreshing = false
                // On failure mPage and mList are left unchanged, and only the status moves to its
                // failure form.
                mRefreshStatu = RefreshStatuEnum.getStatuFail(mRefreshStatu)
                setStatu()
                App.getToast().netError(it)
                noMsg.visibility = if (mList.isEmpty()){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            })
        addSubscription(subscribe)
    }

    /**
     * 清空所有信息
     */
    fun clearAll() {
        showLoadingDialog()
        val disposable = RequestManager.getInstanceApi().clearSeeMeList(accessToken = UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(Consumer {
                    setResult(Activity.RESULT_OK)
                    dismissLoadingDialog()
                    App.getToast().info("清空成功")
                    mList.clear()
                    // After clearing, the status is reset to NULL and the footer is updated
                    // through setStatu.
                    mRefreshStatu = RefreshStatuEnum.NULL
                    setStatu()
                    mAdapter.notifyDataSetChanged()
                }, Consumer {
                    dismissLoadingDialog()
                    App.getToast().netError(it)
                })
        addSubscription(disposable)
    }

    /**
     * 删除消息
     */
    fun removeMsg(position: Int) {
        showLoadingDialog()
        // The id is read when the request is built, and the same position is removed on success.
        // The position comes from the long press that opened the dialog.
        val disposable = RequestManager
            .getInstanceApi().removeSeeMe(id = mList[position].id, accessToken = UserData.token)
            .compose(DefaultTransformer.create())
            .subscribe(Consumer {
                setResult(Activity.RESULT_OK)
                App.getToast().info("删除成功")
                mList.removeAt(position)
                mAdapter.notifyDataSetChanged()
                dismissLoadingDialog()
            }, Consumer {
                dismissLoadingDialog()
                App.getToast().netError(it)
            })
        addSubscription(disposable)
    }

    /**
     * 查看信息
     */
    private fun readMsg(position: Int) {
        val msgId = mList[position].id
        val disposable = RequestManager
            .getInstanceApi().readSeeMeMsg(id = msgId, accessToken = UserData.token)
            .compose(DefaultTransformer.create())
            .subscribe(Consumer {
                // Setting isRead to 1 hides the tvNew badge the next time convert binds this row.
                mList[position].isRead = 1
                mAdapter.notifyDataSetChanged()
                setResult(Activity.RESULT_OK)
            }, Consumer {
                App.getToast().netError(it)
            })
        addSubscription(disposable)
    }

}
