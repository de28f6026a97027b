package com.pellemex.yingba.news

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.imageloader.ImageLoader
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.AppInfoData
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.news.bean.MainNewsBean
import com.pellemex.yingba.news.bean.MessageBean
import kotlinx.android.synthetic.main.news_fragment_main.*

/**
 * 消息（首页第 4 个标签）：看过我、系统通知、面试邀请三个入口（newsType 1/2/3）和聊天会话列表（newsType 0），
 * 来自 api/msg_resume/get_all；长按会话删除。打开的页面返回后（MainActivity 转给 onNewsResult）重新加载。
 */
class MainNewsFragment : BaseFragment() {
    // Request code for every page opened from this list. A returning result with it triggers a
    // reload.
    private val REQUEST_NEWS = 301
    private val mList = ArrayList<MessageBean>()
    private lateinit var mAdapter: CommonAdapter<MessageBean>

    override fun bindLayout(): Int = R.layout.news_fragment_main

    override fun initView() {
        super.initView()
        // The spacer is sized to the status bar so content starts below it.
        viewStatu.layoutParams.height = AppInfoData.statusHeight
        mAdapter = CommonAdapter(mContext, R.layout.news_item_main, mList, { holder, data, _, _ ->
            ImageLoader.loader().load(this, data.iconResId ?: data.avatar, holder.getView<ImageView>(R.id.imgPhoto),
                    R.drawable.ic_img_default, null, true)
            holder.setText(R.id.tvName, data.nickName)
            holder.setText(R.id.tvContent, data.content)
            // A createTime of 0 means no message yet, so the time is left blank.
            holder.setText(R.id.tvTime, if (data.createTime == 0L) "" else TimeConversion.getDay(data.createTime))
            holder.setText(R.id.tvCount, data.unreadMessageCount.toString())
            holder.getView(R.id.tvCount).visibility = if (data.unreadMessageCount > 0) View.VISIBLE else View.GONE
        }, { _, _, position ->
            val bean = mList[position]
            // Types 1–3 are the fixed entries. Any other type opens the chat with the whole bean.
            when (bean.newsType) {
                1 -> ARouter.getInstance().build("/news/seeMeList")
                2 -> ARouter.getInstance().build("/news/sysList")
                3 -> ARouter.getInstance().build("/news/inviteList")
                else -> ARouter.getInstance().build("/news/chat").withSerializable("chatMessageBean", bean)
            }.navigation(activity, REQUEST_NEWS)
        }, { _, _, position ->
            val bean = mList[position]
            // Only chat sessions, type 0, can be deleted. The three fixed entries ignore long
            // press.
            if (bean.newsType == 0) {
                DialogCommon(activity!!, content = "是否删除该会话?", confirmClick = { removeMsg(bean) }).show()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // Shows the three fixed entries with zero counts before the first response arrives.
        showNews(MainNewsBean())
    }

    override fun initListener() {
        super.initListener()
        refreshLayout.setOnRefreshListener { httpLoad() }
    }

    // Loaded on first visibility instead of at creation.
    override fun onLazyLoad() {
        super.onLazyLoad()
        httpLoad()
    }

    fun onNewsResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reloads only when the view still exists, since the list widgets live in it.
        if (requestCode == REQUEST_NEWS && view != null) httpLoad()
    }

    private fun showNews(news: MainNewsBean) {
        // The three fixed rows always come first, at positions 0–2. Chat sessions follow from
        // position 3.
        mList.clear()
        news.above.run {
            mList.add(MessageBean(nickName = "谁看过我", content = "查看过我的公司", unreadMessageCount = countSee,
                    createTime = latestTimeSee, iconResId = R.drawable.my_record_seeme, newsType = 1))
            mList.add(MessageBean(nickName = "系统通知", content = noticeContent, unreadMessageCount = countNotice,
                    createTime = latestTimeNotice, iconResId = R.drawable.icon_yingba, newsType = 2))
            mList.add(MessageBean(nickName = "面试邀请", content = "收到的面试邀请", unreadMessageCount = countInterview,
                    createTime = latestTimeInterview, iconResId = R.drawable.my_record_invitation, newsType = 3))
        }
        // A null session list leaves only the three fixed rows.
        news.msgList?.let { mList.addAll(it) }
        mAdapter.notifyDataSetChanged()
    }

    private fun httpLoad() {
        // Requests all four types, 0–3, in one call.
        RequestManager.getInstanceApi().getMsgByType(1, arrayOf(0, 1, 2, 3), UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MainNewsBean>>(this) {
                    override fun onNext(t: BaseBean<MainNewsBean>) {
                        // Uses a safe call because the view may already be gone when the response
                        // arrives.
                        refreshLayout?.isRefreshing = false
                        // Missing data resets to the three fixed rows with zero counts.
                        showNews(t.data ?: MainNewsBean())
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        refreshLayout?.isRefreshing = false
                    }
                })
    }

    private fun removeMsg(bean: MessageBean) {
        RequestManager.getInstanceApi().removeMsg(bean.roomId, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<Any>>(this, true) {
                    override fun onNext(t: BaseBean<Any>) {
                        // Removed locally only after the server confirms deletion, with no reload.
                        mList.remove(bean)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }
}
