package com.pellemex.yingba.news.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.news.bean.InterviewBean
import com.pellemex.yingba.news.bean.InterviewListBean
import kotlinx.android.synthetic.main.news_fragment_invite.*

/**
 * 面试邀请的一页：参数 inviteType（3 邀请中、5 已接受、6 已拒绝、9 已失效）状态的邀请，
 * 来自 api/msg_resume/get_interview_record，显示后全部标为已读。
 */
@Route(path = "/news/fm_invite")
class InvitesFragment : BaseFragment() {
    // Backs the adapter. Each successful load replaces its contents rather than appending.
    private val mList = ArrayList<InterviewBean>()
    private lateinit var mAdapter: CommonAdapter<InterviewBean>

    override fun bindLayout(): Int = R.layout.news_fragment_invite

    override fun initView() {
        super.initView()
        // Reuses the system-notice row layout. The tip icon is hidden because invites have no use
        // for it.
        mAdapter = CommonAdapter(mContext, R.layout.news_item_news_sys, mList, { holder, data, _, _ ->
            holder.getView(R.id.ivTip).visibility = View.GONE
            holder.setText(R.id.tvName, data.jobName)
            holder.setText(R.id.tvTime, TimeConversion.getDay(data.inviteTime))
            // For example, company, salary and city are joined by two spaces each.
            holder.setText(R.id.tvContent, "${data.company}  ${data.salary}  ${data.city}")
        })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
    }

    override fun initListener() {
        super.initListener()
        // Pull-to-refresh reloads page 1 and replaces the whole list.
        refreshLayout.setOnRefreshListener { httpLoad() }
    }

    // The first request is made here, when the base class signals lazy loading, not in initView.
    override fun onLazyLoad() {
        super.onLazyLoad()
        httpLoad()
    }

    private fun httpLoad() {
        // Always asks for page 1, so only the first page is ever shown. With no arguments the type
        // is null; with arguments but no "inviteType" key it is 0.
        RequestManager.getInstanceApi().interviewRecord(UserData.token, 1, arguments?.getInt("inviteType"))
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<InterviewListBean>>(this) {
                    override fun onNext(t: BaseBean<InterviewListBean>) {
                        // Safe calls: the view may already be gone when the response arrives.
                        refreshLayout?.isRefreshing = false
                        // Clear first so a refresh replaces the list. A null data or list leaves
                        // it empty and shows noMsg.
                        mList.clear()
                        t.data?.list?.let { mList.addAll(it) }
                        mAdapter.notifyDataSetChanged()
                        noMsg?.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                        // The mark-as-read request is sent only when something was shown; an empty
                        // list sends nothing.
                        if (mList.isNotEmpty()) readAll()
                    }

                    // On error the previous list stays on screen and only the spinner stops.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        refreshLayout?.isRefreshing = false
                    }
                })
    }

    // The request carries only the token, not inviteType, so it is not limited to the type this
    // page shows.
    private fun readAll() {
        RequestManager.getInstanceApi().readInviteMsg(UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<Any>>() {
                    // The response is ignored; failures do not affect the page.
                    override fun onNext(t: BaseBean<Any>) {
                    }
                })
    }
}
