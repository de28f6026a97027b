/*
 * A full-width popup that lists a company's jobs, loads them page by page from the job API, and
 * can be dismissed by dragging its panel down. The first page is requested in init. After that, a
 * scroll listener asks for the next page when the last adapter row becomes visible, and each
 * response appends to mList and refreshes the wrapped adapter. mPageNum, mHasNextPage and
 * mCanHttpLoad together decide whether another request is sent. Three touch listeners share
 * mPointPosition and record: the list asks the container to intercept a downward drag once it is
 * scrolled to the top, and the container then moves, closes or snaps back.
 */
package com.pellemex.yingba.base.view

import android.app.Activity
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.wrapper.LoadMoreWrapper
import com.app.common.widget.adapter.FooterView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.job.bean.CompanyInformationJob
import com.pellemex.yingba.job.bean.CompanyInformationJobBean

/**
 * 应聘推荐 展示全部处理冲突和弹出
 */
class PopupWindowYYRecommend(activity: Activity, companyId: Int) : PopupWindow(activity) {

    /**
     * Backing list shared with CommonAdapter by reference. Page 1 clears it and later pages append
     * to it, so mutating it and then calling notifyDataSetChanged is how rows change.
     */
    private var mList: ArrayList<CompanyInformationJob> = ArrayList()
    private var mFootView: FooterView
    /**
     * Next page to request. It is reset to 1 when page 1 returns and is incremented only after a
     * non-empty page. For example, once page 1 brings items it becomes 2, and the next load-more
     * asks for page 2.
     */
    private var mPageNum = 1
    /**
     * False while a request is in flight and set back to true in onNext or onError, so the scroll
     * listener never starts a second load at the same time.
     */
    private var mCanHttpLoad = true
    /**
     * Set false by a null or empty page, which stops any further load-more requests.
     */
    private var mHasNextPage = true
    private lateinit var mAdapter: LoadMoreWrapper<CompanyInformationJob>
    private lateinit var mLayoutManager: LinearLayoutManager
    private var mActivity: Activity
    private var mMenuView: View
    /**
     * Raw Y of the previous touch event. Because it is updated on every move, each move only
     * shifts the panel by the distance since the last event.
     */
    internal var mPointPosition = Point()
    /*0:y值 1:时间 */
    internal var record: Array<Int> = Array(2, { i ->
        0
    })
    /**
     * Only read in the shown code, so a snap-back always sets topMargin to 0.
     */
    private var defaultTop: Int = 0

    init {
        this.mActivity = activity
        val inflater = LayoutInflater.from(activity)
        mMenuView = inflater.inflate(com.pellemex.yingba.R.layout.yy_activity_main_recommenddialog, null)
        mFootView = FooterView(activity)
        // The footer starts blank and the central progress bar stays visible until the first
        // response arrives.
        mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
        mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
        mMenuView.findViewById<ProgressBar>(R.id.pbYingyingRecommend).visibility = View.VISIBLE
        httpLoad(activity, companyId, 1)
        initListener(activity, companyId)
        initAdapter(activity, companyId)
        //取消按钮
        mMenuView.findViewById<ImageView>(R.id.ivYingyingRecommendClose).setOnClickListener { dismiss() }
        // Drag handler for the panel. Returning true keeps MOVE and UP events coming to this view.
        mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingRecommend).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mPointPosition.y = event.rawY.toInt()
                    record[0] = (event.rawY.toInt())
                    // Millis are truncated to Int, but Int subtraction wraps, so the difference
                    // between two truncated values stays correct for short gestures.
                    record[1] = System.currentTimeMillis().toInt()
                }

                MotionEvent.ACTION_MOVE -> {
                    // Example: the previous y is 500 and the current y is 530, so mheight is 30
                    // and topMargin becomes v.top + 30, moving the panel 30px down.
                    val mheight = event.rawY.toInt() - mPointPosition.y
                    //计算父view 移动时需要的高度

                    val abc = v.top + mheight
                    val vParams = v.layoutParams as RelativeLayout.LayoutParams
                    //重新设置父view 在屏幕上的位置

                    vParams.topMargin = abc

                    v.layoutParams = vParams

                    //更新mPointPosition
                    mPointPosition.y = event.rawY.toInt()
                }
                MotionEvent.ACTION_UP -> {
                    // Example with down at y=400: lifting at y=420 after 300ms dismisses as a
                    // quick downward fling. Lifting at y=650 after 1s dismisses because 250 > 200.
                    // Lifting at y=550 after 1s gives 150, so the panel snaps back.
                    if ((System.currentTimeMillis().toInt() - record[1] < 500) && (event.rawY.toInt() > record[0])
                    ) {
                        dismiss()
                    } else if ((event.rawY.toInt() - record[0] > 200)) {
                        dismiss()
                    } else {
                        val vParams = v.layoutParams as RelativeLayout.LayoutParams
                        vParams.topMargin = defaultTop
                        v.layoutParams = vParams
                    }
                    // Releases interception so the next gesture goes to the list again until it
                    // reaches the top.
                    mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingRecommend).setIntercept(false)
                }
            }
            mMenuView.findViewById<RelativeLayout>(R.id.rlYingyingRecommendAll).invalidate()
            true
        }
        // Returns false, so the RecyclerView still scrolls normally while this listener only
        // toggles the parent's interception.
        mMenuView.findViewById<RecyclerView>(R.id.rvYingyingRecommend).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mPointPosition.y = event.rawY.toInt()
                    record[0] = (event.rawY.toInt())
                    record[1] = System.currentTimeMillis().toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    // A finger at or above its down point is scrolling the list up, so the parent
                    // must not take the events.
                    if (event.rawY <= record[0]) {
                        //上滑时释放父view对事件的拦截
                        mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingRecommend).setIntercept(false)
                    } else {
                        // canScrollVertically(-1) is false at the top, so a downward drag from
                        // there moves the panel instead of the list.
                        if (!v.canScrollVertically(-1)) {
                            //到顶时拦截事件
                            mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingRecommend).setIntercept(true)
                        }
                    }
                }
            }
            false
        }
        //设置弹出窗体的View
        this.contentView = mMenuView
        //设置弹出窗体的宽
        this.width = ViewGroup.LayoutParams.FILL_PARENT
        //设置弹出窗体的高
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置弹出窗体可点击
        this.isFocusable = true
        //设置弹出窗体动画效果
        this.animationStyle = com.pellemex.yingba.R.style.AnimTranslateBottom
        //实例化一个ColorDrawable颜色为全透明
        val dw = ColorDrawable(0x00000000)
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw)
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框

        mMenuView.setOnTouchListener(View.OnTouchListener { _, event ->
            val height = mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingRecommend).top
            // event.y is in mMenuView coordinates, so any release above the panel's top, in the
            // area outside the panel, dismisses the popup.
            val y = event.y
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < height) {

                    dismiss()
                }
            }
            true
        })

    }

    private fun initListener(activity: Activity, companyId: Int) {
        //滑到底部加载更多
        mMenuView.findViewById<RecyclerView>(R.id.rvYingyingRecommend).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Refreshed in onScrolled and read once the scroll settles.
            internal var lastVisibleItemPosition: Int = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loads only when scrolling stops with the adapter's last row visible, the list is
                // non-empty, more pages are expected and no request is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition + 1 == mAdapter.itemCount
                        && !mList.isEmpty() && mHasNextPage && mCanHttpLoad) {
                    httpLoad(activity, companyId, mPageNum)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
            }
        })
    }

    private fun initAdapter(activity: Activity, companyId: Int) {
        mLayoutManager = LinearLayoutManager(activity)
        mMenuView.findViewById<RecyclerView>(R.id.rvYingyingRecommend).layoutManager = mLayoutManager
        // The wrapper adds mFootView as its load-more view around the item adapter.
        mAdapter = LoadMoreWrapper<CompanyInformationJob>(
                CommonAdapter<CompanyInformationJob>(activity, com.pellemex.yingba.R.layout.yy_activity_dialog_recommend_item, mList,
                        convert = { holder, t, _, _ ->
                            //岗位名
                            if (t.name.isNullOrBlank()) {
                                // The text is still set after hiding, so a recycled row keeps a
                                // consistent visibility.
                                holder.getView<TextView>(R.id.tvYingyingRecommendJobName).visibility = View.GONE
                            } else {
                                holder.getView<TextView>(R.id.tvYingyingRecommendJobName).visibility = View.VISIBLE
                            }
                            holder.setText(R.id.tvYingyingRecommendJobName, t.name)
                            //薪资
                            holder.setText(R.id.tvYingyingRecommendSalary, t.salary)
                            //招聘人数
                            if (t.hireNum == 0) {
                                holder.setText(R.id.tvYingyingRecommendPeopleNum, "若干人")
                            } else {
                                holder.setText(R.id.tvYingyingRecommendPeopleNum, "" + t.hireNum + "人")
                            }
                            //学历
                            if (t.education.isNullOrBlank()) {
                                holder.getView<TextView>(R.id.tvYingyingRecommendEducation).visibility = View.GONE
                                holder.getView<ImageView>(R.id.ivYingyingRecommendEducation).visibility = View.GONE
                            } else {
                                holder.setText(R.id.tvYingyingRecommendEducation, t.education)
                                holder.getView<TextView>(R.id.tvYingyingRecommendEducation).visibility = View.VISIBLE
                                holder.getView<ImageView>(R.id.ivYingyingRecommendEducation).visibility = View.VISIBLE
                            }

                            //工龄
                            holder.setText(R.id.tvYingyingRecommendWorkingLife, t.workingLifeName)
                            //地址
                            holder.setText(R.id.tvYingyingRecommendAdress, t.city)
                            //发布时间
                            holder.setText(R.id.tvYingyingRecommendUpdateTime, TimeConversion.getDateToStringMonth(t.createTime))
                            holder.getView<LinearLayout>(R.id.llYingyingRecommend).setOnTouchListener(object : View.OnTouchListener {
                                // Records the down position when a drag starts on a row, so the
                                // panel drag handler measures from the right point. Returning
                                // false lets the row's click still fire.
                                override fun onTouch(v: View, event: MotionEvent): Boolean {
                                    when (event.action) {
                                        MotionEvent.ACTION_DOWN -> {
                                            mPointPosition.y = event.rawY.toInt()
                                            record[0] = (event.rawY.toInt())
                                            record[1] = System.currentTimeMillis().toInt()
                                        }

                                    }
                                    return false
                                }
                            })

                        }, onItemClickListener = { _, _, pos ->
                    ARouter.getInstance().build("/job/information")
                            .withInt("companyId", companyId)
                            .withInt("jobId", mList[pos].id)
                            .withBoolean("companyType", false)
                            .navigation()
                }))
        mAdapter.setLoadMoreView(mFootView)
        mMenuView.findViewById<RecyclerView>(R.id.rvYingyingRecommend).adapter = mAdapter
    }

    /**
     * pageNum is captured by the callback, so a page-1 response resets the list even if other
     * pages loaded before it.
     */
    private fun httpLoad(activity: Activity, companyId: Int, pageNum: Int) {
        mCanHttpLoad = false
        RequestManager.getInstance().createService(ApiService::class.java)
                .companyInformationJob(companyId, pageNum).compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<CompanyInformationJobBean>>() {
                    override fun onNext(t: BaseBean<CompanyInformationJobBean>) {
                        mCanHttpLoad = true
                        mMenuView.findViewById<ProgressBar>(R.id.pbYingyingRecommend).visibility = View.GONE
                        // A page-1 response restarts the paging, so a reload never duplicates
                        // rows.
                        if (pageNum == 1) {
                            mList.clear()
                            mPageNum = 1
                        }
                        // data can be null. Either null or an empty job list counts as the end of
                        // the data.
                        if (t.data != null && !t.data!!.jobList.list.isEmpty()) {
                            mHasNextPage = true
                            t.data?.let { mList.addAll(it.jobList.list) }
                            mPageNum++
                            mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.VISIBLE
                            mFootView.findViewById<TextView>(R.id.tv_foot_name).text = "加载中..."
                            // Example: page 1 returns 5 jobs, which is fewer than 8, so the footer
                            // stays blank. mPageNum is now 2 and mHasNextPage is true.
                            if (mList.size < 8) {
                                mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                                mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
                            }

                        } else {
                            mHasNextPage = false
                            mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                            mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
                        }
                        // Needed because the adapter reads mList directly and is not told which
                        // rows changed.
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // mPageNum is unchanged here, so the next scroll to the bottom requests
                        // the same page again.
                        mCanHttpLoad = true
                        mMenuView.findViewById<ProgressBar>(R.id.pbYingyingRecommend).visibility = View.GONE
                    }
                })

    }
}
