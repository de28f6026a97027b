/*
 * Shows the resume's honor certificates in a list and lets the user add, edit or delete entries.
 * The list is filled first from the shared ResumeTxtData cache, then from the server. Adding and
 * editing open the same edit route, with request codes 20 and 21, and any RESULT_OK return reloads
 * the data. A delete goes to the server, and the list and cache change only when that call
 * succeeds. setData and the delete callback both refresh the empty view and the add button from
 * the current list size.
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
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.base.view.EmptyView
import com.pellemex.yingba.resume.bean.ResumeAwardCertificate
import kotlinx.android.synthetic.main.resume_activity_txt_commonlist.*

/**
 * 荣誉证书
 */
@Route(path = "/resume/txtMoreCert")
class TxtMoreCertActivity : BaseActivity(true) {

    // mList is the adapter's backing list, so it is cleared and refilled in place rather than
    // replaced.
    var mList = arrayListOf<ResumeAwardCertificate>()
    private lateinit var mAdapter: CommonAdapter<ResumeAwardCertificate>

    override fun bindLayout(): Int = R.layout.resume_activity_txt_commonlist
    override fun initView() {
        super.initView()
        topView.setTitle("荣誉证书")
        // setData touches the lateinit mAdapter, so the adapter must exist before any data load.
        initAdapter()
    }

    override fun initValue() {
        super.initValue()
        getData()
    }

    override fun initListener() {
        super.initListener()
        topView.setRightTxtClickListener {
            ARouter.getInstance().build("/resume/txtMoreCertEdit")
                .with(Bundle().apply {
                    // Adding passes only IsAdd=true with request code 20, while editing passes the
                    // chosen item with code 21.
                    putBoolean("IsAdd", true)
                }).navigation(this@TxtMoreCertActivity, 20)
        }
    }

    private fun initAdapter() {
        mAdapter = CommonAdapter<ResumeAwardCertificate>(
            App.getInstance(),R.layout.resume_item_resume_txt_common,
            mList,{ holder, data, position,payloads ->
                holder.getView(R.id.viewTopLine).visibility = if (position == 0) View.GONE else View.VISIBLE
                holder.setText(R.id.tvResumeTxtItemName,data.awardsName)
                holder.setText(R.id.tvResumeTxtItemContent,data.winTime)
                // The background follows the item's position. With one item, position 0 gets the
                // fully rounded frame. With three items, 0 gets the top frame, 1 the plain frame
                // and 2 the bottom frame.
                holder.getView(R.id.viewRoot).setBackgroundResource(if (position == 0) {
                    //第一项/只有一项
                    if (mList.lastIndex == 0) {
                        R.drawable.selector_click_radius_frame_white_full
                    } else R.drawable.selector_click_radius_frame_white_top
                } else if (position == mList.lastIndex) {
                    R.drawable.selector_click_radius_frame_white_bottom
                } else {
                    R.drawable.selector_click_frame_white
                })
            },{ view, holder, position ->
                ARouter.getInstance().build("/resume/txtMoreCertEdit")
                    .with(Bundle().apply {
                        putSerializable("ResumeTxtMoreCert", mList[position])
                    }).navigation(this@TxtMoreCertActivity, 21)
            },{ view, holder, position ->
                mDialogCommon = DialogCommon(this@TxtMoreCertActivity, content = "是否删除", confirmClick = {
                    delete(position)
                })
                // The long-click handler shows a confirmation and returns true; confirming deletes
                // the item at that position.
                mDialogCommon?.show()
                true
            })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
    }

    private fun getData() {
        // Cached entries show at once and are replaced when the request succeeds, and the cache
        // then takes the server's list.
        setData(ResumeTxtData.resumeTxtBean.resumeAwardCertificate)
        RequestManager.instanceResume.getResumeTxtMoreCert().compose(composeDefault()).subscribeExtApi(
            {
                setData(it.data?.resumeAwardCertificate)
                ResumeTxtData.resumeTxtBean.resumeAwardCertificate = it.data?.resumeAwardCertificate
            },{
                // On failure, the network error shows only when nothing is listed; cached entries
                // otherwise stay visible.
                emptyView.setErrorType(if (mList.size == 0) EmptyView.NETWORK_ERROR else EmptyView.HIDE_LAYOUT)
            },activity = activity, isShowLoading = true
        )
    }

    private fun setData(beanList: ArrayList<ResumeAwardCertificate>?) {
        mList.clear()
        // A null list from the cache or the server leaves mList empty, which shows the NODATA
        // view.
        beanList?.let {
            mList.addAll(it)
        }
        mAdapter.notifyDataSetChanged()
        emptyView.setErrorType(if (mList.size == 0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
        // The add button hides at 5 or more entries: 5 hides it and 4 shows it.
        topView.setIsGoneRightTxt(mList.size >= 5)
    }

    fun delete(index:Int){
        // An entry without an id is not sent to the server; only a log line is written.
        mList[index].id?.let {
            RequestManager.instanceResume.deleteResumeTxtMoreCert(it).compose(composeDefault()).subscribeExtApi({
                // The item is removed only after the server confirms, and the shared cache then
                // gets a copy of this list.
                mList.removeAt(index)
                mAdapter.notifyDataSetChanged()
                ResumeTxtData.resumeTxtBean.resumeAwardCertificate = ArrayList(mList)
                emptyView.setErrorType(if (mList.size == 0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
                // This repeats setData's checks, so deleting one of 5 entries brings the add
                // button back.
                topView.setIsGoneRightTxt(mList.size >= 5)
            },activity = activity, isShowLoading = true)
        }?:Logger.i("delete#id=null")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK reloads through getData, whatever the request code; other result codes do
        // nothing.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    //添加
                    20 -> {
                        getData()
                    }
                    //编辑
                    else -> {
                        getData()
                    }
                }
            }
        }
    }
}
