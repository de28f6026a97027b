/*
 * Shows the school practice entries in a RecyclerView, first from the cached ResumeTxtData bean
 * and then from the resume API, whose result is written back to that cache. Tapping a row opens
 * the edit route with the entry under request code 21, and the top bar's right text opens the same
 * route in add mode with code 20. A long press asks for confirmation and then deletes the entry
 * through the API. mList is handed to the adapter once and afterwards changed in place, each
 * change being followed by notifyDataSetChanged.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.util.ViewHolder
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
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.resume.bean.ResumeSchoolPractice

/**
 * 在校实践
 */
@Route(path = "/resume/txtMorePractice")
class TxtMorePracticeActivity : BaseActivity() {

    /**########################成员变量#################################*/

    /**Adapter*/
    private lateinit var mAdapter: CommonAdapter<ResumeSchoolPractice>

    /**List<ResumeSchoolPractice>*/
    private var mList = ArrayList<ResumeSchoolPractice>()

    /**########################BaseActivity的方法#################################*/

    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_commonlist
    }

    override fun initView() {
        super.initView()
        findViewById<TopView>(R.id.topView).setTitle("在校实践")
        // mAdapter is lateinit and setData calls notifyDataSetChanged on it, so the adapter has to
        // be created here before getData runs in initValue.
        initAdapter()
    }

    override fun initValue() {
        super.initValue()
        getData()
    }

    override fun initListener() {
        super.initListener()
        //新增
        findViewById<TopView>(R.id.topView).setRightTxtClickListener {
            //新增
            val intent = ARouter.getInstance().build("/resume/txtMorePracticeEdit")
            val bundle = Bundle()
            // IsAdd set to true tells the edit screen to create a new entry; tapping a row sends
            // an existing entry instead.
            bundle.putBoolean("IsAdd", true)
            intent.with(bundle).navigation(this, 20)
        }
    }

    /**########################自定义的方法#################################*/

    /**初始化Adapter*/
    private fun initAdapter() {
        mAdapter = CommonAdapter(App.getInstance() as Context, R.layout.resume_item_resume_txt_common, mList,
                { viewHolder: ViewHolder, any: ResumeSchoolPractice, position: Int, payloads: List<Any>? ->
                    viewHolder.getView(R.id.viewDivider).visibility = if (position == 0) View.GONE else View.VISIBLE
                    viewHolder.setText(R.id.tvResumeTxtItemName, any.schoolName)
                    viewHolder.setText(R.id.tvResumeTxtItemContent, any.name)
                    // The background rounds the outer corners of the whole group: with three
                    // items, row 0 gets the top drawable, row 1 the plain one and row 2 the bottom
                    // one; a single item gets the fully rounded drawable.
                    viewHolder.getView(R.id.viewRoot).setBackgroundResource(
                            if (position == 0) {
                                if (mList.lastIndex == 0) {
                                    R.drawable.selector_click_radius_frame_white_full
                                } else {
                                    R.drawable.selector_click_radius_frame_white_top
                                }
                            } else if (position == mList.lastIndex) {
                                R.drawable.selector_click_radius_frame_white_bottom
                            } else {
                                R.drawable.selector_click_frame_white
                            }
                    )
                },
                //点击
                { view: View, holder: RecyclerView.ViewHolder, position: Int ->
                    val intent = ARouter.getInstance().build("/resume/txtMorePracticeEdit")
                    val bundle = Bundle()
                    // The tapped entry itself goes to the edit screen as a Serializable extra
                    // under this key.
                    bundle.putSerializable("ResumeTxtMoreSchoolPractice", mList[position])
                    intent.with(bundle).navigation(this, 21)
                },
                //长按
                { view: View, holder: RecyclerView.ViewHolder, position: Int ->
                    mDialogCommon = DialogCommon(this, content = "是否删除", confirmClick = {
                        delete(position)
                    })
                    mDialogCommon?.show()
                    true
                })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    /** 获取本地数据或网络数据*/
    private fun getData() {
        // The cached list is drawn at once so the screen is not empty while the request runs; the
        // API result then replaces it. A null list from the API clears the view and also sets the
        // cache to null.
        setData(ResumeTxtData.resumeTxtBean.resumeSchoolPractice)

        //Api
        val observable = RequestManager.instanceResume.getResumeTxtMoreSchoolPractice().compose(composeDefault())
        observable.subscribeExtApi(onNext = {
            val resumeSchoolPractice = it.data?.resumeSchoolPractice
            setData(resumeSchoolPractice)
            ResumeTxtData.resumeTxtBean.resumeSchoolPractice = resumeSchoolPractice
        }, activity = activity)
    }

    /**设置数据*/
    private fun setData(list: ArrayList<ResumeSchoolPractice>?) {
        mList.clear()
        if (list != null) {
            // addAll copies the items into mList, so mList stays a separate list from the one held
            // in the cache.
            mList.addAll(list)
        }
        mAdapter.notifyDataSetChanged()

        // The empty view is shown only when no entries remain and is hidden otherwise.
        findViewById<EmptyView>(R.id.emptyView).setErrorType(if (mList.size == 0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)

        // The add text is hidden once five or more entries exist: with 5 entries it is gone, with
        // 4 it shows.
        findViewById<TopView>(R.id.topView).setIsGoneRightTxt(mList.size >= 5)
    }

    /**删除*/
    fun delete(position: Int) {
        val id = mList[position].id
        // Entries without an id cannot be deleted through the API, so they are only logged and
        // stay in the list.
        if (id == null) {
            Logger.i("delete#id=null")
            return
        }
        //Api
        val observable = RequestManager.instanceResume.deleteResumeTxtMoreSchoolPractice(id).compose(composeDefault())
        // The row is removed only after the request succeeds, using the index captured at the long
        // press, and the cache receives a copy of mList rather than mList itself.
        observable.subscribeExtApi(onNext = {
            App.getToast().success("删除成功")
            mList.removeAt(position)
            mAdapter.notifyDataSetChanged()
            ResumeTxtData.resumeTxtBean.resumeSchoolPractice = ArrayList(mList)
            findViewById<EmptyView>(R.id.emptyView).setErrorType(if (mList.size == 0) EmptyView.NODATA else EmptyView.HIDE_LAYOUT)
            findViewById<TopView>(R.id.topView).setIsGoneRightTxt(mList.size >= 5)
        }, isShowErrorToast = true, activity = activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any RESULT_OK from add or edit (code 20 or 21)
        // reloads the whole list.
        if (resultCode == Activity.RESULT_OK) {
            //新增-修改-删除-无论怎样都刷新数据
            getData()
        }
    }
}
