/*
 * Loads the list of refusal reasons from the server into a tag flow layout, lets the user pick
 * some, and sends a refusal for the application id taken from the launching intent. initData reads
 * "applyId" and then calls loadData, whose response fills mTagList and builds the adapter. btnSave
 * turns the selected positions into reason texts in mRefuseList and mTagSelectList before calling
 * refuseInvite. On success the chosen texts go back to the caller as the "tagList" extra and the
 * screen closes.
 */
package com.pellemex.yingba.news.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.flowlayout.FlowLayout
import com.app.common.flowlayout.TagAdapter
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.my.bean.ReasonBean
import kotlinx.android.synthetic.main.news_activity_invite_refasereason.*

@Route(path = "/news/inviteRefuseReasons")
class InviteRefuseReasonsActivity : BaseActivity() {
    private val mTagList: ArrayList<ReasonBean> = ArrayList()       //拒绝理由集合
    private val mTagSelectList: ArrayList<String> = ArrayList()       //拒绝理由结果集合
    // Starts as a one-element array; btnSave replaces it with one entry per selected tag, and the
    // top-bar right text sends whatever it holds at that moment.
    private var mRefuseList = Array(1) {""}
    // Application id read from the "applyId" extra; 0 when the extra is absent.
    var mApplyId = 0

    override fun bindLayout(): Int {
        return R.layout.news_activity_invite_refasereason
    }

    override fun initData() {
        super.initData()
        mApplyId = intent.getIntExtra("applyId", 0)

        loadData()
    }

    private fun loadData() {
        addSubscription(
            RequestManager.instanceApi.getAllReasons()
                    .compose(DefaultTransformer.create())
                    .subscribe({
                        if (it.data != null){
                            // Selected positions in tagFlowLayout are used as indexes into
                            // mTagList, so the adapter must be built from this same list in the
                            // same order.
                            mTagList.addAll(it.data!!.reason)
                            setTagList(mTagList)
                        }
                    }, {
                        App.toast.netError(it)
                    })
        )
    }

    override fun initListener() {
        super.initListener()
        tagFlowLayout.setOnSelectListener { }
        topView.setBackClickListener { finish() }
        topView.setRightTxtClickListener { refuseInvite(mRefuseList) }
        btnSave.setOnClickExtNoFast{
            //每次选择时先清空之前的信息
            if (!mTagSelectList.isEmpty()) {
                mTagSelectList.clear()
            }
            // For example, with tags 0 and 3 selected the size is 2, and the loop below fills it
            // with the contents of mTagList[0] and mTagList[3].
            mRefuseList = Array(tagFlowLayout.selectedList.size){""}      //设置拒绝原因集合大小为选中理由个数
            //遍历添加选中理由
            tagFlowLayout.selectedList.forEachIndexed { index, i ->
                mRefuseList[index] = mTagList[i].content
                mTagSelectList.add(mTagList[i].content)
            }
            refuseInvite(mRefuseList)
        }
    }

    private fun refuseInvite(msg: Array<String>) {
        addSubscription(
                RequestManager.instanceApi.acceptRefuseInvite(UserData.token, 6, mApplyId, msg)
                        .compose(DefaultTransformer.create())
                        .subscribe({
                            // mTagSelectList is filled only by btnSave; when it is empty the
                            // caller gets an empty Intent with RESULT_OK.
                            if (mTagSelectList.size > 0) {
                                setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("tagList", mTagSelectList))
                            }else{
                                setResult(Activity.RESULT_OK, Intent())
                            }
                            finish()
                            App.toast.success("拒绝成功")
                        }, {
                            App.toast.netError(it)
                        })
        )
    }

    private fun setTagList(tagList: List<ReasonBean>) {
        tagFlowLayout.adapter = object : TagAdapter<ReasonBean>(tagList) {
            override fun getView(parent: FlowLayout?, position: Int, data: ReasonBean?): View {
                // Passing tagFlowLayout with attachToRoot false gives the view layout params from
                // the flow layout without attaching it here.
                val view = LayoutInflater.from(application).inflate(R.layout.news_view_flowlayout_reasons_text, tagFlowLayout, false)
                data?.let{
                    view.findViewById<TextView>(R.id.tvTag).text = it.content
                }
                return view
            }
        }
    }
}
