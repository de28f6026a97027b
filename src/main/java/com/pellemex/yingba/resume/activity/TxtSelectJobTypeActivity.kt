/*
 * Shows a fixed list of profession groups, each made of a title row followed by item rows, and
 * returns a combined profession string to its caller. Two delegates draw the rows, and each one is
 * chosen by the bean's class. Tapping an item stores its name in mProfession and opens the
 * education picker with request code 405. When that picker returns RESULT_OK with a
 * SelectTypeBean, the stored name and the picked name are returned together and this screen
 * finishes.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.MultiItemTypeAdapter
import com.app.common.adapter.util.ItemViewDelegate
import com.app.common.adapter.util.ViewHolder
import com.app.common.extensions.dp2px
import com.app.common.extensions.setMarginExt
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.bean.SelectTypeBean
import com.pellemex.yingba.resume.bean.JobTypeBaseBean
import com.pellemex.yingba.resume.bean.JobTypeBean
import com.pellemex.yingba.resume.bean.JobTypeTitleBean

@Route(path = "/resume/txtSelectJobType")
class TxtSelectJobTypeActivity : BaseActivity() {

    private lateinit var mAdapter: MultiItemTypeAdapter<JobTypeBaseBean>
    private var mList = arrayListOf<JobTypeBaseBean>()
    /**
     * This holds the name of the most recently tapped item until the 405 result arrives.
     */
    private var mProfession:String?=null
    override fun bindLayout(): Int = R.layout.resume_activity_txt_select_profession

    override fun initData() {
        super.initData()
        // There are three groups of 2, 3 and 5 items. The last item of each group is flagged
        // isLast so that it closes the group's rounded card.
        mList.add(JobTypeTitleBean())
        mList.add(JobTypeBean())
        mList.add(JobTypeBean().apply { this.isLast = true })
        mList.add(JobTypeTitleBean())
        mList.add(JobTypeBean())
        mList.add(JobTypeBean())
        mList.add(JobTypeBean().apply { this.isLast = true })
        mList.add(JobTypeTitleBean())
        mList.add(JobTypeBean())
        mList.add(JobTypeBean())
        mList.add(JobTypeBean())
        mList.add(JobTypeBean())
        mList.add(JobTypeBean().apply { this.isLast = true })
    }

    override fun initView() {
        super.initView()
        initAdapter()
    }

    private fun initAdapter() {
        // Title rows fail the safe cast, so tapping a title does nothing.
        mAdapter = MultiItemTypeAdapter(mContext, mList,
                { view, holder, position ->
                    // 选择二级职业
                    (mList[position] as? JobTypeBean)?.let {
                        mProfession = it.name
                        // Request code 405 must match the check in onActivityResult, which closes
                        // this screen once the pick comes back.
                        ARouter.getInstance().build("/resume/txtSelectEducation").navigation(this,405)
                    }
                }
        )
        // Each delegate's isForViewType checks a different bean class, so every row matches
        // exactly one delegate.
        mAdapter.addItemViewDelegate(TypeTitleDelegate())
        mAdapter.addItemViewDelegate(TypeDelegate())
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }


    class TypeTitleDelegate : ItemViewDelegate<JobTypeBaseBean> {
        override fun getItemViewLayoutId(): Int = R.layout.resume_item_txt_profession
        override fun isForViewType(item: JobTypeBaseBean, position: Int): Boolean = item is JobTypeTitleBean
        override fun convert(holder: ViewHolder, t: JobTypeBaseBean, position: Int, payloads: List<Any>?) {
            val bean = t as JobTypeTitleBean
            val root = holder.getView(R.id.viewRoot)
            root.setBackgroundResource(R.drawable.shape_white_frame_up)
            // Each title after the first gets a 10dp top gap that separates its group from the one
            // above, while the first row sits flush.
            val margin = if (position != 0) root.context.dp2px(10) else 0
            root.setMarginExt(top = margin)
            // Title rows hide the ivMore arrow.
            holder.getView(R.id.ivMore).visibility = View.GONE
        }
    }

    class TypeDelegate : ItemViewDelegate<JobTypeBaseBean> {
        override fun getItemViewLayoutId(): Int = R.layout.resume_item_txt_profession
        override fun isForViewType(item: JobTypeBaseBean, position: Int): Boolean = item is JobTypeBean
        override fun convert(holder: ViewHolder, t: JobTypeBaseBean, position: Int, payloads: List<Any>?) {
            val bean = t as JobTypeBean
            // The last item in a group gets the rounded bottom shape and no divider, and every
            // other item gets a plain white background with its divider showing.
            holder.getView(R.id.viewRoot).setBackgroundResource(if (t.isLast) R.drawable.shape_white_frame_down else R.color.white)
            holder.getView(R.id.viewSplit).visibility = if (t.isLast) View.GONE else View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code, or without RESULT_OK, are ignored and the screen
        // stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == 405){
            (data?.getSerializableExtra("type") as? SelectTypeBean)?.name?.let {

                // The returned value joins the chosen profession name and the picked type's name
                // with no separator; a null mProfession would be written as the text "null".
                setResult(Activity.RESULT_OK, Intent().apply {  putExtra("type",mProfession+it)
                })
                // The screen finishes only when the returned extra is a SelectTypeBean whose name
                // is not null.
                finish()
            }
        }

    }

}
