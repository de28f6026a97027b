/*
 * Lists the resume's work-experience entries: it first shows the copy cached in ResumeTxtData,
 * then fetches from the server and replaces both the rows and the cache. Tapping a row opens the
 * edit route with that entry (request 21). The title bar's right text opens the same route in add
 * mode (request 20). Long-press asks for confirmation, then deletes on the server. A RESULT_OK
 * return reloads everything through getData. mList is shared by the adapter, the click handlers
 * and delete.
 */
package com.pellemex.yingba.resume.activity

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
import com.pellemex.yingba.resume.bean.ResumeWorkExperience
import kotlinx.android.synthetic.main.resume_activity_txt_commonlist.*

@Route(path = "/resume/txtJobExp")
class TxtJobExpActivity :BaseActivity(){
    // Assigned in initAdapter; setData calls notifyDataSetChanged on it, so initAdapter must run
    // before any getData call.
    private lateinit var mAdapter:CommonAdapter<ResumeWorkExperience>
    // Changed only in place (clear, addAll, removeAt) and never reassigned, because it is the list
    // handed to the adapter.
    var mList=arrayListOf<ResumeWorkExperience>()
    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_commonlist
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        topView.setTitle("工作经历")
        initAdapter()
    }

    override fun initValue() {
        super.initValue()
        getData()
    }

    override fun initListener() {
        super.initListener()
        topView.setRightTxtClickListener {
            // Request code 20 with IsAdd true; the result is handled in onActivityResult.
            ARouter.getInstance().build("/resume/txtJobExpEdit").with(Bundle().apply { putBoolean("IsAdd",true) }).navigation(this@TxtJobExpActivity,20)
        }
    }

    private fun initAdapter(){
        mAdapter=CommonAdapter<ResumeWorkExperience>(App.getInstance(),R.layout.resume_item_resume_txt_common,mList,
                convert = { holder, data, position, _ ->
                    holder.getView(R.id.viewLine).visibility=if (position==0)View.GONE else View.VISIBLE
                    holder.setText(R.id.tvResumeTxtItemName,data.companyName)
                    holder.setText(R.id.tvResumeTxtItemContent,TimeUtil.getTimeBetween(data.startTime,data.endTime))

                    holder.getView(R.id.viewRoot).setBackgroundResource(when (position){
                        // Backgrounds depend on position. With 3 entries, rows 0, 1 and 2 get top,
                        // plain and bottom. With 1 entry, row 0 also equals size-1, but this
                        // branch matches first and gives the full rounded frame.
                        0->when(mList.size){
                            1-> R.drawable.selector_click_radius_frame_white_full
                            else->R.drawable.selector_click_radius_frame_white_top
                        }
                        mList.size-1-> R.drawable.selector_click_radius_frame_white_bottom
                        else->R.drawable.selector_click_frame_white
                    })

                },
                onItemClickListener = { _, _, position ->
                    ARouter.getInstance().build("/resume/txtJobExpEdit").with(Bundle().apply {
                        putBoolean("IsAdd",false)
                        // The tapped entry goes to the editor as a Serializable under this key,
                        // with request code 21.
                        putSerializable("ResumeTxtJOBExp",mList[position])
                    }).navigation(this@TxtJobExpActivity,21)
                },
                itemLongClickListener = { _, _, position ->
                    mDialogCommon= DialogCommon(this@TxtJobExpActivity, content = "是否删除", confirmClick = {
                        delete(position)
                    })
                    mDialogCommon?.show()
                    true
                }
        )
        recyclerView.layoutManager= LinearLayoutManager(mContext)
        recyclerView.adapter=mAdapter
    }

    private fun getData(){
        // The cached list is shown at once so the screen isn't empty while the request runs.
        setData(ResumeTxtData.resumeTxtBean.resumeWorkExperience)
        // On success, the server list replaces the rows and the cache, even when it is null. On
        // error, the network-error view appears only if no cached rows are showing.
        RequestManager.instanceResume.getResumeTxtJobExp().compose(composeDefault())
                .subscribeExtApi(onNext = {
                    val resumeList=it.data?.resumeWorkExperience
                    setData(resumeList)
                    ResumeTxtData.resumeTxtBean.resumeWorkExperience=resumeList
                },onError = {
                    emptyView.setErrorType(if (mList.size==0) EmptyView.NETWORK_ERROR else EmptyView.HIDE_LAYOUT)
                },activity = activity, isShowLoading = true)
    }
    private fun setData(beanList:List<ResumeWorkExperience>?){
        mList.clear()
        // A null list leaves mList empty, which shows the no-data view.
        beanList?.let { mList.addAll(it) }
        mAdapter.notifyDataSetChanged()
        emptyView.setErrorType(if (mList.size==0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
        // The add action is hidden at five or more entries, so with 5 entries nothing new can be
        // added here.
        topView.setIsGoneRightTxt(mList.size>=5)
    }

    // Index is the position captured at long-press. An entry without an id is only logged, and no
    // request is sent.
    internal fun delete(index:Int){
        val id=mList[index].id
        if (id==null){
            Logger.i("delete#id=null")
            return
        }
        // The row is removed only after the server confirms. The index is the one captured at
        // long-press, and the cache gets a copy of the list.
        RequestManager.instanceResume.deleteResumeTxtJobExp(id).compose(composeDefault())
                .subscribeExtApi (activity = activity, isShowLoading = true, onNext = {
                    mList.removeAt(index)
                    mAdapter.notifyDataSetChanged()
                    ResumeTxtData.resumeTxtBean.resumeWorkExperience=ArrayList(mList)
                    emptyView.setErrorType(if (mList.size==0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
                    topView.setIsGoneRightTxt(mList.size>=5)
                })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so an OK from either request 20 or 21 triggers a
        // refetch.
        when(resultCode){
            RESULT_OK->{
               getData()
            }
        }
    }

}
