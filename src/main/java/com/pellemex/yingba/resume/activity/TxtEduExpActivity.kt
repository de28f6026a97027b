/*
 * Shows the résumé's education entries as a list. It fills the list first from the local
 * ResumeTxtData copy, then from a network request whose result replaces both the list and that
 * local copy. The adapter reads mList directly, so every change edits mList in place and then
 * calls notifyDataSetChanged. Tapping the top bar's right text opens the edit screen with request
 * code 20, and tapping an entry opens it with code 21. Any RESULT_OK return reloads everything
 * through getData. A long press asks for confirmation, deletes the entry on the server, and only
 * then removes it locally.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.api.subscribeExtApi
import com.app.common.json.GsonUtil
import com.app.common.logger.Logger
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.utils.TimeUtil
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.base.view.EmptyView
import com.pellemex.yingba.resume.bean.ResumeEducationExperience
import com.pellemex.yingba.resume.bean.ResumeEducationExperienceBean
import kotlinx.android.synthetic.main.resume_activity_txt_commonlist.*

@Route(path = "/resume/txtEduExp")
class TxtEduExpActivity : BaseActivity(true) {
    // mAdapter holds this same list object, so updates must clear and refill it rather than assign
    // a new list; otherwise the adapter would keep showing the old one.
    var mList: ArrayList<ResumeEducationExperience> = arrayListOf()
    private lateinit var mAdapter: CommonAdapter<ResumeEducationExperience>

    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_commonlist
    }

    override fun initData() {
        super.initData()

        Logger.d("initData#eduExpList=${GsonUtil().toJson(mList)}")
    }

    override fun initView() {
        super.initView()

        initAdapter()
    }

    override fun initValue() {
        super.initValue()
        getData()
    }

    override fun initListener() {
        super.initListener()

        topView.setRightTxtClickListener {
            ARouter.getInstance().build("/resume/txtEduExpEdit").with(Bundle().apply {
                putBoolean("IsAdd", true)
            }).navigation(this, 20)
        }
    }

    private fun initAdapter() {
        mAdapter =
            CommonAdapter(
                App.getInstance(),
                R.layout.resume_item_resume_txt_common,
                mList,
                { holder, item, position, payloads ->
                    holder.getView(R.id.viewLine).visibility = if (position == 0) View.GONE else View.VISIBLE
                    holder.setText(R.id.tvResumeTxtItemName, item.schoolName)
                    holder.setText(
                        R.id.tvResumeTxtItemContent,
                        TimeUtil.getTimeBetween(item.startTime, item.endTime)
                    )

                    // The background is chosen by position so that the cards form one rounded
                    // block. A single entry gets full rounding. With three entries, position 0 is
                    // rounded at the top, position 2 at the bottom, and position 1 is plain.
                    holder.getView(R.id.viewRoot).setBackgroundResource(
                        when (position) {
                            0 -> if (mList.lastIndex == 0) R.drawable.selector_click_radius_frame_white_full else R.drawable.selector_click_radius_frame_white_top
                            mList.lastIndex -> R.drawable.selector_click_radius_frame_white_bottom
                            else -> R.drawable.selector_click_frame_white
                        }
                    )
                },
                { _, holder, position ->
                    ARouter.getInstance().build("/resume/txtEduExpEdit").with(Bundle().apply {
                        putBoolean("IsAdd", false)
                        // The whole entry is passed as Serializable so the edit screen can fill
                        // its fields, while IsAdd false marks this as an edit rather than a new
                        // entry.
                        putSerializable("ResumeTxtEduExpBean", mList[position])
                    }).navigation(this, 21)
                },
                { _, holder, position ->
                    mDialogCommon = DialogCommon(this, content = "是否删除", confirmClick = {
                        delete(position)
                    })
                    mDialogCommon?.show()
                    true
                }
            )
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
    }

    private fun getData() {
        // Showing the cached copy first keeps the list filled while the request runs; the response
        // then overwrites it.
        var localExtra = ResumeTxtData.getResumeTxtBean().resumeEducationExperience
        setData(localExtra)

        RequestManager.getInstanceResume().getResumeTxtEduExp().compose(composeDefault())
            .subscribeExtApi<BaseBean<ResumeEducationExperienceBean>>(onNext = {
                val apiExtra = it.data?.resumeEducationExperience

                //设置数据
                setData(apiExtra)

                //更新本地ResumeTxtData数据
                ResumeTxtData.getResumeTxtBean().resumeEducationExperience = apiExtra
            }, onError = {
                with(emptyView) {
                    // A failed request shows the network error only when nothing is already
                    // listed. If the cached copy held two entries, the layout stays hidden and
                    // those entries remain visible.
                    setErrorType(if (mList.size == 0) EmptyView.NETWORK_ERROR else EmptyView.HIDE_LAYOUT)
                }
            }, activity = activity)
    }

    // A null list is treated as empty, so it clears mList and shows the no-data view.
    private fun setData(beanList: ArrayList<ResumeEducationExperience>?) {
        mList.clear()
        beanList?.apply { mList.addAll(this) }
        with(emptyView) {
            setErrorType(if (mList.size == 0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
        }
        with(topView) {
            // The add action is hidden once five or more entries exist. With 5 entries it is gone;
            // with 4 it is shown.
            setIsGoneRightTxt(mList.size >= 5)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 删除教育经历
     */
    fun delete(index: Int) {
        // An entry without an id cannot be addressed on the server, so the deletion is only logged
        // and nothing changes.
        var id = mList[index].id
        if (id == null) {
            Logger.i("delete#id=null")
            return
        }

        // The local removal waits for the server's success response. It then reapplies the same
        // empty-view and five-entry rules that setData uses.
        RequestManager.getInstanceResume().deleteResumeTxtEducationExp(id).compose(composeDefault())
            .subscribeExtApi<BaseBean<Boolean>>(onNext = {
                App.getToast().success("删除成功")
                mList.removeAt(index)
                mAdapter.notifyDataSetChanged()
                with(emptyView) {
                    setErrorType(if (mList.size == 0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
                }
                topView.setIsGoneRightTxt(mList.size >= 5)
            }, activity = activity, isShowLoading = true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so a successful return from either add (20) or edit
        // (21) triggers a full reload.
        if (resultCode == Activity.RESULT_OK) {
            getData()
        }
    }

}
