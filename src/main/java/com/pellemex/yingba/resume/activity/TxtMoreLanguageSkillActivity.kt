/*
 * Shows the resume's language-skill records in a list, first from the shared ResumeTxtData cache
 * and then from the server. Tapping a row opens the edit screen with that record (request 21), the
 * top-right text opens it in add mode (request 20), and a long press asks for confirmation before
 * deleting the record on the server. Any RESULT_OK return from the editor reloads the list. mList
 * is the one list the adapter reads, so every change edits it in place and then notifies the
 * adapter.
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
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.constant.ConstNet
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.base.view.EmptyView
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.resume.bean.ResumeLanguageSkill
import com.pellemex.yingba.resume.bean.ResumeLanguageSkillBean

/**
 * 简历语言能力
 */
@Route(path = "/resume/txtMoreLanguageSkill")
class TxtMoreLanguageSkillActivity : BaseActivity() {
    /**
     * Handed to the adapter by reference, so assigning a new list here would leave the adapter
     * showing the old one; callers clear and refill it instead.
     */
    private var mList = ArrayList<ResumeLanguageSkill>()
    /**
     * Assigned in initAdapter from initView; setData and delete dereference it, so it must be set
     * before either runs.
     */
    private lateinit var mAdapter: CommonAdapter<ResumeLanguageSkill>

    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_commonlist
    }

    override fun initData() {
        super.initData()
        ResumeTxtData.resumeTxtBean.resumeLanguageSkills?.let { mList.addAll(it) }
    }

    override fun initView() {
        super.initView()
        findViewById<TopView>(R.id.topView).setTitle("语言能力")
        initAdapter()
    }

    override fun initValue() {
        super.initValue()
        getData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TopView>(R.id.topView).setRightTxtClickListener {
            ARouter.getInstance().build("/resume/txtMoreLANGUAGESKILLEdit")
                    .with(Bundle().apply { putBoolean("IsAdd", true) })
                    .navigation(this, 20)
        }
    }

    private fun initAdapter() {
        mAdapter = CommonAdapter(App.instance, R.layout.resume_item_resume_txt_common, mList,
                { holder, data, position, payloads ->
                    // 第一项不显示上间距
                    holder.getView<View>(R.id.viewTopSpace).visibility = if (position == 0) View.GONE else View.VISIBLE
                    holder.setText(R.id.tvResumeTxtItemName, data.language)
                    // English shows a single level text from englishLevelMap, while every other
                    // language shows its listening/speaking and reading/writing labels; a key
                    // missing from a map gives null, which the string template prints as "null".
                    holder.setText(R.id.tvResumeTxtItemContent, if (data.language == "英语") {
                        ConstNet.englishLevelMap[data.englishLevel]
                    } else {
                        """听说能力：${ConstNet.listeningSpeakingMap[data.listeningSpeaking]}   读写能力：${ConstNet.readingWritingMap[data.readingWriting]}"""
                    })
                    // Picks the card corners from the row's place: one row gets the full frame;
                    // with three rows, row 0 gets the top frame, row 1 the plain frame and row 2
                    // the bottom frame.
                    holder.getView<View>(R.id.viewRoot).setBackgroundResource(when (position) {
                        0 -> if (mList.lastIndex == 0) R.drawable.selector_click_radius_frame_white_full else R.drawable.selector_click_radius_frame_white_top
                        mList.lastIndex -> R.drawable.selector_click_radius_frame_white_bottom
                        else -> R.drawable.selector_click_frame_white
                    })
                },
                { view, holder, position ->
                    ARouter.getInstance().build("/resume/txtMoreLANGUAGESKILLEdit")
                            .with(Bundle().apply { putBoolean("IsAdd", false);putSerializable("ResumeTxtMoreLangeSkill", mList[position]) })
                            .navigation(this, 21)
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
        // Shows the cached records at once so the screen is filled while the request runs; a
        // successful response then replaces them.
        setData(ResumeTxtData.resumeTxtBean.resumeLanguageSkills)
        // On failure the network-error view appears only when nothing is listed, so cached rows
        // stay visible when offline.
        RequestManager.instanceResume.getResumeTxtMoreLanguageSkill()
                .compose(composeDefault())
                .subscribeExtApi({ data: BaseBean<ResumeLanguageSkillBean> ->
                    setData(data.data?.resumeLanguageSkills)
                }, { error: Throwable ->
                    findViewById<EmptyView>(R.id.emptyView).setErrorType(if (mList.size == 0) EmptyView.NETWORK_ERROR else EmptyView.HIDE_LAYOUT)
                }, activity = getActivity(), isShowLoading = true)
    }

    private fun setData(beanList: ArrayList<ResumeLanguageSkill>?) {
        mList.clear()
        beanList?.let { mList.addAll(it) }
        mAdapter.notifyDataSetChanged()
        // A null list counts as empty and shows the no-data view. The add button is hidden at five
        // or more records, so with five listed the user can only edit or delete.
        findViewById<EmptyView>(R.id.emptyView).setErrorType(if (mList.size == 0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
        // 新增按钮：是否显示规则：只有记录大于等于5时设为隐藏
        findViewById<TopView>(R.id.topView).setIsGoneRightTxt(mList.size >= 5)
    }

    /**
     * index is the row position captured when the dialog was shown. A record without an id is only
     * logged and sends no request. On success the record is removed locally and the list is not
     * fetched again.
     */
    internal fun delete(index: Int) {
        val id = mList[index].id ?: let {
            Logger.i("delete#id=null")
            return
        }
        RequestManager.instanceResume.deleteResumeTxtMoreLanguageSkill(id)
                .compose(composeDefault())
                .subscribeExtApi({ data: BaseBean<Boolean> ->
                    mList.removeAt(index)
                    mAdapter.notifyDataSetChanged()
                    // The shared resume data gets a copy of mList, which setData clears.
                    ResumeTxtData.resumeTxtBean.resumeLanguageSkills = ArrayList(mList)
                    findViewById<EmptyView>(R.id.emptyView).setErrorType(if (mList.size == 0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
                    findViewById<TopView>(R.id.topView).setIsGoneRightTxt(mList.size >= 5)
                }, activity = getActivity(), isShowLoading = true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either request code reloads from cache and server on RESULT_OK; a cancelled editor
        // leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) getData()
    }
}
