/*
 * Lists the resume's training-experience entries, with add, edit and long-press delete, and allows
 * at most five entries to be added. Entries live in mList, which the adapter reads directly.
 * setData replaces its contents, first from the shared ResumeTxtData cache and then from the
 * network response, which is written back to the cache. The add and edit screens open for a
 * result, and an OK result reloads the list. setData and delete both touch mAdapter, so initView
 * must have run before either is called.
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
import com.pellemex.yingba.resume.bean.ResumeTrainingExperience
import kotlinx.android.synthetic.main.resume_activity_txt_commonlist.*

@Route(path = "/resume/txtMoreTrainingExp")
class TxtMoreTrainExpActivity : BaseActivity(true) {

    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_commonlist
    }

    // Backing list handed to the adapter by reference, so it is only ever changed in place and
    // never reassigned.
    private val mList = arrayListOf<ResumeTrainingExperience>()

    override fun initData() {
        super.initData()

        ResumeTxtData.resumeTxtBean.resumeTrainingExperience?.let {
            mList.addAll(it)
        }
    }

    override fun initView() {
        super.initView()

        topView.setTitle("培训经历")
        initAdapter()
    }

    override fun initValue() {
        super.initValue()

        getData()
    }

    override fun initListener() {
        super.initListener()

        // The right-hand text is the add action, which setData hides once five entries exist.
        // Request code 20 marks an add and 21 an edit, but onActivityResult treats both the same.
        topView.setRightTxtClickListener {
            val bundle = Bundle()
            bundle.putBoolean("IsAdd", true)
            ARouter.getInstance().build("/resume/txtMoreTrainingExpEdit")
                .with(bundle)
                .navigation(this, 20)
        }
    }

    private lateinit var mAdapter: CommonAdapter<ResumeTrainingExperience>
    private fun initAdapter() {
        mAdapter = CommonAdapter<ResumeTrainingExperience>(App.instance, R.layout.resume_item_resume_txt_common, mList,
            { holder, data, position, payloads ->

                holder.getView(R.id.viewLineHorizontal).visibility = if (position == 0) View.GONE else View.VISIBLE

                holder.setText(R.id.tvResumeTxtItemName, data.trainingCourses)
                holder.setText(R.id.tvResumeTxtItemContent, TimeUtil.getTimeBetween(data.startTime, data.endTime))

                // Picks a rounded background by position. With three entries, position 0 gets the
                // top corners, 1 the plain frame and 2 the bottom corners. A single entry matches
                // the 0 branch first and gets every corner rounded.
                holder.getView(R.id.viewRoot).setBackgroundResource(
                    when (position) {
                        0 -> {//第一条
                            if (mList.size - 1 == 0)//并且只有一条
                                R.drawable.selector_click_radius_frame_white_full
                            else
                                R.drawable.selector_click_radius_frame_white_top
                        }
                        mList.size - 1 -> {
                            R.drawable.selector_click_radius_frame_white_bottom
                        }
                        else -> {
                            R.drawable.selector_click_frame_white
                        }
                    }
                )
            },
            { view, holder, position ->
                val bundle = Bundle()
                bundle.putBoolean("IsAdd", false)
                // The edit screen receives the entry itself as a Serializable, and IsAdd is false
                // to tell it apart from the add flow.
                bundle.putSerializable("ResumeTxtMoreTrainExp", mList[position])
                ARouter.getInstance().build("/resume/txtMoreTrainingExpEdit")
                    .with(bundle)
                    .navigation(this, 21)
            },
            { view, holder, position ->
                mDialogCommon = DialogCommon(this, content = "是否删除", confirmClick = {
                    delete(position)
                })
                // Confirming the dialog passes this row's position to delete.
                mDialogCommon?.show()
                true
            })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
    }

    private fun getData() {
        // Shows the cached entries at once, so the list is not blank while the request is in
        // flight.
        setData(ResumeTxtData.resumeTxtBean.resumeTrainingExperience)

        RequestManager.instanceResume.getResumeTxtMoreTrainExp().compose(composeDefault()).subscribeExtApi(
            {
                // A null list in the response clears both the view and the cache.
                val data = it.data?.resumeTrainingExperience
                setData(data)
                ResumeTxtData.resumeTxtBean.resumeTrainingExperience = data
            },
            {
                // On failure with cached entries still shown, the error view stays hidden, and
                // only an empty list shows the network error.
                emptyView.setErrorType(if (mList.size == 0) EmptyView.NETWORK_ERROR else EmptyView.HIDE_LAYOUT)
            }, activity = getActivity(), isShowLoading = true
        )
    }

    private fun setData(data: ArrayList<ResumeTrainingExperience>?) {
        mList.clear()
        data?.let {
            mList.addAll(it)
        }
        mAdapter.notifyDataSetChanged()
        emptyView.setErrorType(if (mList.size == 0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
        // Hides the add action at five or more entries, so with exactly 5 it is gone and with 4 it
        // shows.
        topView.setIsGoneRightTxt(mList.size >= 5)
    }

    fun delete(position: Int) {
        val id = mList[position].id
        // An entry without an id cannot be deleted on the server, so the row stays and only a log
        // line is written.
        if (id == null) {
            Logger.i("delete#id=null")
            return
        }
        RequestManager.instanceResume.deleteResumeTxtMoreTrainExp(id).compose(composeDefault()).subscribeExtApi(
            {
                // The row is removed only after the server reports success, and then the cache is
                // updated to match.
                mList.removeAt(position)
                mAdapter.notifyDataSetChanged()
                // The cache gets a copy, so the next setData can clear mList without emptying it.
                ResumeTxtData.resumeTxtBean.resumeTrainingExperience = ArrayList(mList)
                emptyView.setErrorType(if (mList.size == 0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
                topView.setIsGoneRightTxt(mList.size >= 5)
            }, activity = getActivity(), isShowLoading = true
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result, from the add (20) or edit (21) screen, refetches the whole list rather
        // than patching one row.
        if (resultCode == Activity.RESULT_OK) {
            getData()
        }
    }
}
