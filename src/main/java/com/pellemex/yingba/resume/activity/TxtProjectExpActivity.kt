/*
 * Lists the resume's project experience entries and lets the user add, edit or delete them.
 * getData first shows the copy cached in ResumeTxtData, then replaces both the list and that cache
 * with the server's answer. A tap opens the edit screen for that entry, the title's right text
 * opens it in add mode, and a long press asks before calling delete. Any RESULT_OK coming back
 * from the edit screen reloads everything through getData. setData and delete both refresh the
 * empty view and hide the add button once five entries exist.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.api.subscribeExtApi
import com.app.common.logger.Logger
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.utils.TimeUtil
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.base.view.EmptyView
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.resume.bean.ResumeProjectExperience

/**
 * 编辑简历项目经验列表
 */
@Route(path = "/resume/txtProjectExp")
class TxtProjectExpActivity : BaseActivity() {

    /**
     * The same instance is passed to the adapter, so setData and delete change it in place and
     * then call notifyDataSetChanged.
     */
    var mList = arrayListOf<ResumeProjectExperience>()
    private lateinit var mAdapter: CommonAdapter<ResumeProjectExperience>

    override fun bindLayout(): Int = R.layout.resume_activity_txt_commonlist

    override fun initView() {
        super.initView()
        findViewById<TopView>(R.id.topView).setTitle("项目经验")
        initAdapter()
    }

    override fun initValue() {
        super.initValue()
        // setData uses the lateinit mAdapter, so initAdapter, which runs from initView, must have
        // run before this.
        getData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TopView>(R.id.topView).setRightTxtClickListener {
            // Request code 20 opens add mode, but onActivityResult does not check the code, so any
            // RESULT_OK reloads the list.
            ARouter.getInstance().build("/resume/txtProjectExpEdit").with(Bundle().apply { putBoolean("IsAdd", true) }).navigation(this, 20)
        }
    }

    private fun initAdapter() {
        mAdapter = CommonAdapter(App.getInstance(), R.layout.resume_item_resume_txt_common, mList,
                { holder, data, position, payloads ->
                    holder.getView(R.id.viewSplit).visibility = if (position == 0) View.GONE else View.VISIBLE
                    holder.setText(R.id.tvResumeTxtItemName, data.name)
                    // The second line shows the entry's time span as formatted by
                    // TimeUtil.getTimeBetween from startTime and endTime.
                    holder.setText(R.id.tvResumeTxtItemContent, TimeUtil.getTimeBetween(data.startTime, data.endTime))
                    holder.getView(R.id.viewRoot).setBackgroundResource(
                            when (position) {
                                // The background makes the rows look like one rounded card. With
                                // three entries, row 0 gets the top shape, row 1 the plain frame
                                // and row 2 the bottom shape, while a single entry gets the fully
                                // rounded shape.
                                0 -> if (mList.lastIndex == 0) R.drawable.selector_click_radius_frame_white_full else R.drawable.selector_click_radius_frame_white_top
                                mList.lastIndex -> R.drawable.selector_click_radius_frame_white_bottom
                                else -> R.drawable.selector_click_frame_white
                            })
                },
                { view, holder, position ->
                    ARouter.getInstance().build("/resume/txtProjectExpEdit").with(Bundle().apply {
                        putBoolean("IsAdd", false)
                        // The tapped entry itself goes to the edit screen as a Serializable extra
                        // under request code 21.
                        putSerializable("ResumeTxtProjectExp", mList[position])
                    }).navigation(this, 21)
                },
                { view, holder, position ->
                    mDialogCommon = DialogCommon(this, content = "是否删除", confirmClick = { delete(position) })
                    mDialogCommon?.show()
                    true
                })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    private fun getData() {
        // Showing the cached list first gives the screen content before the request finishes. If
        // the request fails, the network-error view appears only when that cache was empty.
        setData(ResumeTxtData.getResumeTxtBean().resumeProjectExperience)
        RequestManager.getInstanceResume().getResumeTxtProjectExp().compose(composeDefault()).subscribeExtApi(onNext = {
            val dataList = it.data?.resumeProjectExperience
            setData(dataList)
            ResumeTxtData.getResumeTxtBean().resumeProjectExperience = dataList
        }, onError = {
            findViewById<EmptyView>(R.id.emptyView).setErrorType(if (mList.size == 0) EmptyView.NETWORK_ERROR else EmptyView.HIDE_LAYOUT)
        }, activity = activity, isShowLoading = true)
    }

    /**
     * A null list is treated as empty, so the empty view switches to NODATA.
     */
    private fun setData(beanList: ArrayList<ResumeProjectExperience>?) {
        mList.clear()
        beanList?.let { mList.addAll(it) }
        mAdapter.notifyDataSetChanged()
        findViewById<EmptyView>(R.id.emptyView).setErrorType(if (mList.size == 0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
        // For example, with 4 entries the add button stays visible, and with 5 it is hidden.
        findViewById<TopView>(R.id.topView).setIsGoneRightTxt(mList.size >= 5)
    }

    fun delete(index: Int) {
        // An entry without an id cannot be sent to the server, so it is only logged and stays in
        // the list.
        val id = mList[index].id
        if (id == null) {
            Logger.i("delete#id=null")
            return
        }
        // The row is removed only after the server confirms, and the cache then receives a copy of
        // mList rather than the adapter's own list.
        RequestManager.getInstanceResume().deleteResumeTxtProjectExp(id = id).compose(composeDefault()).subscribeExtApi(onNext = {
            mList.removeAt(index)
            mAdapter.notifyDataSetChanged()
            ResumeTxtData.getResumeTxtBean().resumeProjectExperience = ArrayList(mList)
            findViewById<EmptyView>(R.id.emptyView).setErrorType(if (mList.size == 0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
            findViewById<TopView>(R.id.topView).setIsGoneRightTxt(mList.size >= 5)
        }, activity = activity, isShowLoading = true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloading from the server picks up whatever the edit screen added or changed.
        if (resultCode == Activity.RESULT_OK) {
            getData()
        }
    }
}
