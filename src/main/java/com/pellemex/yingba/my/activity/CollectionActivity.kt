/*
 * Shows the signed-in user's saved job postings in a paged, pull-to-refresh list. Rows can be
 * ticked, deleted in bulk, applied to in bulk, deleted singly by long press, or opened in a detail
 * screen. httpLoad appends a page to mList and advances mPageNum. Scrolling to the last item asks
 * for the next page while mHasNextPage and mCanHttpLoad allow it. Ticked IDs collect in mJobIdList
 * alongside each row's checkState, and a delete first re-fetches a page, then deletes, then
 * refills locally or reloads from page 1.
 */
package com.pellemex.yingba.my.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.wrapper.LoadMoreWrapper
import com.app.common.extensions.dp2px
import com.app.common.extensions.setMarginExt
import com.app.common.view.ToastX
import com.app.common.widget.adapter.FooterView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.PopupTipsUtils
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.job.bean.JobInformationApplyBean
import com.pellemex.yingba.my.bean.MyCollection
import com.pellemex.yingba.my.bean.MyCollectionBean

import kotlinx.android.synthetic.main.my_activity_collection.*

import java.util.ArrayList

/**
 * 我的页面-我的收藏页面
 */
@Route(path = "/my/collection")
class CollectionActivity : BaseActivity() {

    /**
     * The wrapper the RecyclerView shows. Every change to mList must be followed by
     * notifyDataSetChanged on it. The scroll listener compares its itemCount with the last visible
     * position to detect the end of the list.
     */
    lateinit var mAdapter: LoadMoreWrapper<MyCollection>
    /**
     * This is the list passed to the row adapter. Rows are added, removed and changed in place
     * (checkState, delivery), and every click handler indexes it by adapter position.
     */
    var mList = arrayListOf<MyCollection>()

    /**
     * 加载更多的View
     */
    lateinit var mFootView: FooterView

    /**
     * 加载分页页码
     */
    var mPageNum = 1

    override fun bindLayout(): Int = R.layout.my_activity_collection

    /**
     * 布局管理器
     */
    private lateinit var mAdapterLayout: LinearLayoutManager

    /**
     * 用于保存recycler_view点击后的职位ID
     */
    var mJobIdList = arrayListOf<Int>()

    /**
     * 全选按钮状态
     */
    private var mButtonState = 0

    /**
     * 控制是否进行网络请求
     */
    var mCanHttpLoad = true

    /**
     * 删除职位弹窗
     */
    private lateinit var mDialog: DialogCommon

    /**
     * 长按删除职位弹窗
     */
    private lateinit var mDialogLongClick: DialogCommon

    /**
     * 是否有下一页
     */
    var mHasNextPage = true

    /**
     * The footer is built before initAdapter because setLoadMoreView needs it. Its spinner is
     * hidden and its text is empty until a page with rows arrives.
     */
    override fun initView() {
        super.initView()
        //初始化加载更多的View
        mFootView = FooterView(this)
        mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
        mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
        // This must run before httpLoad, so mAdapter is initialised by the time the response calls
        // notifyDataSetChanged on it.
        initAdapter()
        //手动刷新加载
        findViewById<SwipeRefreshLayout>(R.id.srlMyCollection).isRefreshing = true
        httpLoad(1)
    }

    /**
     * mDialog is only assigned near the end of this method, after the delete button's listener.
     * The lateinit is still set before any tap can reach that listener.
     */
    override fun initListener() {
        super.initListener()
        //标题栏返回键
        findViewById<TopView>(R.id.topViewMyCollection).setBackClickListener { finish() }
        //刷新数据
        findViewById<SwipeRefreshLayout>(R.id.srlMyCollection).setOnRefreshListener { httpLoad(1) }
        //点击全选按钮
        findViewById<CheckBox>(R.id.cbMyCollectionAll).setOnClickListener {
            // Select-all ticks only rows that are neither delivered nor overdue, the same rows
            // whose checkbox the bind callback enables. IDs are added without duplicates. Example:
            // rows with (delivery, overdue) of (0,0), (1,0) and (0,1) leave only the first ticked
            // and its jobId added.
            if (cbMyCollectionAll.isChecked) {
                for (myCollectionBean in mList) {
                    if (myCollectionBean.delivery == 0 && myCollectionBean.overdue == 0) {
                        myCollectionBean.checkState = 1
                        // recycler_view点击后的职位ID
                        if (!mJobIdList.contains(myCollectionBean.jobId)) mJobIdList.add(myCollectionBean.jobId)
                    }
                }
                mButtonState = 1
            } else {
                // Unticking resets every row, including rows ticked one by one, and empties
                // mJobIdList.
                for (myCollectionBean in mList) {
                    myCollectionBean.checkState = 0
                }
                mJobIdList.clear()
                mButtonState = 0
            }
            mAdapter.notifyDataSetChanged()
            // notifyDataSetChanged above causes the rows to be bound again, and each bind sets
            // these same buttons from the checkState of all rows. That later bind decides the
            // final state.
            if (mButtonState == 0) {
                //删除、投递灰色按钮
                btnMyCollectionDelete.isEnabled = false
                btnMyCollectionApply.isEnabled = false
                findViewById<TextView>(R.id.btnMyCollectionDelete).setTextColor(Color.parseColor("#ff666666"))
            } else {
                //删除、投递高亮按钮
                btnMyCollectionDelete.isEnabled = true
                btnMyCollectionApply.isEnabled = true
                findViewById<TextView>(R.id.btnMyCollectionDelete).setTextColor(Color.parseColor("#ff5cc2d0"))
            }
        }

        //点击删除按钮
        findViewById<TextView>(R.id.btnMyCollectionDelete).setOnClickListener {
            // The confirm action reads mJobIdList when it is tapped, not when the dialog opens.
            mDialog.show()
        }

        //点击投递按钮
        findViewById<TextView>(R.id.btnMyCollectionApply).setOnClickListener {
            // The apply request runs only inside the callback passed to
            // PopupTipsUtils.isTextResume. The IDs are copied into an array when that callback
            // runs.
            PopupTipsUtils.isTextResume(this) {
                //投递选中的职位
                httpJobApply(mJobIdList.toTypedArray())
            }
        }
        //删除职位弹窗
        mDialog = DialogCommon(this, "确定删除选择的职位？", null, null, null, null,
                {
                    //确定删除选择的职位
                    httpDelLoad(mPageNum, mJobIdList.toTypedArray())
                }
        )

        // onScrolled stores the last visible adapter position. When scrolling stops on the final
        // adapter item, the next page is requested. Example: with 10 adapter items and last
        // visible position 9, 9 + 1 == 10, so httpLoad(mPageNum) is called if the guards pass.
        findViewById<RecyclerView>(R.id.rvMyCollection).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            internal var lastVisibleItemPosition: Int = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //当前屏幕所看到的子项recyclerView滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == mAdapter.itemCount) {
                    //加载更多
                    if (!srlMyCollection.isRefreshing && mList.isNotEmpty() && mHasNextPage && mCanHttpLoad) {
                        // The load runs only if no refresh is showing, the list is not empty, the
                        // last page has not been reached, and no load is in flight. mCanHttpLoad
                        // is false from the start of httpLoad until its response or error.
                        httpLoad(mPageNum)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //获取屏幕中最后一个子项
                lastVisibleItemPosition = mAdapterLayout.findLastVisibleItemPosition()
            }
        })
    }


    /**
     * 初始化recycler_view
     */
    private fun initAdapter() {

        //布局管理器
        mAdapterLayout = LinearLayoutManager(this@CollectionActivity)
        findViewById<RecyclerView>(R.id.rvMyCollection).layoutManager = mAdapterLayout
        // The first lambda binds a row, the second handles a tap and the third a long press. All
        // three index mList by the adapter position.
        mAdapter = LoadMoreWrapper(CommonAdapter(this@CollectionActivity,
                R.layout.my_activity_collection_item, mList,
                { holder, t, position, _ ->
                    run {
                        //设置间隔值
                        if (position == 0) {
                            //第一个item距离头部15，item之间间距10
                            holder.getView(R.id.rlMyCollectionRv).setMarginExt(null, this@CollectionActivity.dp2px(15), null, null)
                        } else {
                            // Both branches set the top margin because a recycled row may still
                            // carry the other value: 15dp for the first row, 10dp for the others.
                            holder.getView(R.id.rlMyCollectionRv).setMarginExt(null, this@CollectionActivity.dp2px(10), null, null)
                        }

                        // Each of the two views is shown only when its matching text is not null
                        // or blank. Both states are set because rows are recycled.
                        if (t.companyNature.isNullOrBlank()) {
                            holder.getView(R.id.viewMyCollectionRvOne).visibility = View.GONE
                        } else {
                            holder.getView(R.id.viewMyCollectionRvOne).visibility = View.VISIBLE
                        }
                        if (t.lowestEducation.isNullOrBlank()) {
                            holder.getView(R.id.viewMyCollectionRvTwo).visibility = View.GONE
                        } else {
                            holder.getView(R.id.viewMyCollectionRvTwo).visibility = View.VISIBLE
                        }

                        //职位
                        holder.setText(R.id.tvMyCollectionRvJob, t.jobName)
                        //图标
                        if (t.overdue == 0 && t.delivery == 1) {
                            // The icon is chosen in order. Not overdue and delivered gives the
                            // delivered icon. Overdue gives the overdue icon whatever the delivery
                            // value. Otherwise resource 0 clears any icon left from a recycled
                            // row.
                            holder.getView<ImageView>(R.id.ivMyCollectionRvCheck).setImageResource(R.drawable.my_collection_delivery)
                        } else if (t.overdue == 1) {
                            holder.getView<ImageView>(R.id.ivMyCollectionRvCheck).setImageResource(R.drawable.my_collection_overdue)
                        } else {
                            holder.getView<ImageView>(R.id.ivMyCollectionRvCheck).setImageResource(0)
                        }

                        //公司
                        holder.setText(R.id.tvMyCollectionRvCompany, t.companyName)
                        //公司类型
                        holder.setText(R.id.tvMyCollectionRvNature, t.companyNature)
                        //学历
                        holder.setText(R.id.tvMyCollectionRvEducation, t.lowestEducation)
                        //招聘人数
                        if (t.hireNum == 0) {
                            // A hireNum of 0 shows the fixed text 若干人. Any other value is shown
                            // with 人 appended, so 5 becomes 5人.
                            holder.setText(R.id.tvMyCollectionRvPeopleNumber, "若干人")
                        } else {
                            holder.setText(R.id.tvMyCollectionRvPeopleNumber, "${t.hireNum}人")
                        }
                        //工作年限
                        holder.setText(R.id.tvMyCollectionRvWorkTime, t.workingLife)
                        //工作薪资
                        holder.setText(R.id.tvMyCollectionRvSalary, t.salary)
                        //国家或市
                        holder.setText(R.id.tvMyCollectionRvAdress, t.city)
                        //发布时间
                        holder.setText(R.id.tvMyCollectionRvReleaseTime, TimeConversion.getDateToStringMonth(t.createTime))

                        //checkbox_recycler_view
                        (holder.getView(R.id.cbMyCollectionRv) as CheckBox).isChecked = t.checkState == 1

                        //下架 和 投递过的 checkbox_recycler_view不可点击
                        (holder.getView(R.id.cbMyCollectionRv) as CheckBox).isEnabled = !(t.overdue == 1 || t.delivery == 1)

                        // On every bind, all rows' checkState values are joined into one string
                        // and tested for "1", so the buttons reflect the whole list and not just
                        // this row. Example: states 0, 1, 0 give "010", which enables both
                        // buttons. With no ticked row, select-all is also unticked.
                        var stateStr = ""
                        for (myCollection in mList) {
                            stateStr += myCollection.checkState
                        }

                        if (stateStr.contains("1")) {
                            //删除、投递高亮按钮
                            btnMyCollectionDelete.isEnabled = true
                            btnMyCollectionApply.isEnabled = true
                            findViewById<TextView>(R.id.btnMyCollectionDelete).setTextColor(Color.parseColor("#ff5cc2d0"))
                        } else {
                            //checkbox_全选
                            cbMyCollectionAll.isChecked = false
                            //删除、投递灰色按钮
                            btnMyCollectionDelete.isEnabled = false
                            btnMyCollectionApply.isEnabled = false
                            findViewById<TextView>(R.id.btnMyCollectionDelete).setTextColor(Color.parseColor("#ff666666"))
                        }
                        (holder.getView(R.id.cbMyCollectionRv) as CheckBox).setOnClickListener {
                            // The listener is replaced on each bind and captures this bind's t and
                            // position. Ticking adds the jobId and sets checkState to 1. Unticking
                            // removes one occurrence of the ID and sets checkState back to 0.
                            if ((holder.getView(R.id.cbMyCollectionRv) as CheckBox).isChecked) {
                                mJobIdList.add(t.jobId)
                                mList[position].checkState = 1
                            } else {
                                mJobIdList.remove(t.jobId)
                                mList[position].checkState = 0
                            }
                            // Binding every row again lets the button check above run against the
                            // new states.
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                },
                { _, _, position ->
                    when {
                        // A tap is checked in order: isShow 1, then state 2, then overdue 1, each
                        // showing its own error toast. Only a row passing all three opens the
                        // detail screen with request code 61. onActivityResult reads the result of
                        // that screen.
                        mList[position].isShow == 1 -> App.Companion.toast.error("该职位已下架")
                        mList[position].state == 2 -> App.Companion.toast.error("该职位已暂停")
                        mList[position].overdue == 1 -> App.Companion.toast.error("该职位已过期")
                        else -> ARouter.getInstance().build("/job/information")
                                .withInt("companyId", mList[position].companyId)
                                .withInt("jobId", mList[position].jobId)
                                .withInt("overdue", mList[position].overdue)
                                .navigation(this@CollectionActivity, 61)
                    }
                },
                { _, _, position ->
                    //删除职位弹窗
                    mDialogLongClick = DialogCommon(this@CollectionActivity, "确定删除选择的职位？", null, null, null, null,
                            {
                                //确定删除选择的职位
                                httpDelLoad(mPageNum, arrayOf(mList[position].jobId), mList[position])
                            }
                    )
                    // A new dialog is built on each long press, so its confirm action captures
                    // this row. httpDelLoad receives the row object, so only that row is removed
                    // locally, whatever else is ticked.
                    mDialogLongClick.show()
                    true
                }
        ))
        // This is the same footer view whose spinner and text httpLoad changes after each
        // response.
        mAdapter.setLoadMoreView(mFootView)

        findViewById<RecyclerView>(R.id.rvMyCollection).adapter = mAdapter
    }


    /**
     * 加载收藏职位列表
     */
    fun httpLoad(pageNum: Int) {
        //禁止快速下拉网络请求
        mCanHttpLoad = false
        // mCanHttpLoad was cleared just above and is set back in both onNext and onError. This
        // keeps the scroll listener from starting a second load while this one runs.
        RequestManager.getInstance().createService(ApiService::class.java)
                .myCollecion(pageNum, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MyCollectionBean>>(this) {
                    override fun onNext(t: BaseBean<MyCollectionBean>) {
                        //关闭刷新状态
                        findViewById<SwipeRefreshLayout>(R.id.srlMyCollection).isRefreshing = false
                        mCanHttpLoad = true
                        // Page 1 is a full reload. The selection, the rows and mPageNum are reset
                        // before the new rows are appended.
                        if (pageNum == 1) {
                            //清空选中的职位
                            mJobIdList.clear()
                            //清空数据
                            mList.clear()
                            //重置页码
                            mPageNum = 1
                        }

                        // An empty or null result, or a null list, marks the end of paging.
                        if (t.data == null || t.data?.list.isNullOrEmpty()) {
                            mHasNextPage = false
                            // The empty-list tips are shown only when page 1 comes back empty. An
                            // empty later page just ends paging and blanks the footer.
                            if (pageNum == 1) {
                                rlMyCollectionEnd.visibility = View.GONE
                                viewMyCollectionEnd.visibility = View.GONE
                                llMyCollectionTips.visibility = View.VISIBLE
                            }
                            mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                            mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
                        } else {
                            mHasNextPage = true
                            if (pageNum == 1) {
                                rlMyCollectionEnd.visibility = View.VISIBLE
                                viewMyCollectionEnd.visibility = View.VISIBLE
                                llMyCollectionTips.visibility = View.GONE
                            }
                            mList.addAll(t.data!!.list!!)
                            // mPageNum holds the next page to request. Loading page 1 with rows
                            // leaves it at 2, and three non-empty loads from a reset leave it at
                            // 4. An empty page does not advance it.
                            mPageNum += 1
                            mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.VISIBLE
                            mFootView.findViewById<TextView>(R.id.tv_foot_name).text = "加载中..."
                            // If the whole list holds fewer than 8 rows, the footer spinner and
                            // text are hidden again, although mHasNextPage stays true.
                            if (mList.size < 8){
                                mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                                mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
                            }
                        }
                        // Select-all is enabled only when at least one row is present.
                        cbMyCollectionAll.isEnabled = mList.size > 0
                        mAdapter.notifyDataSetChanged()
                    }

                    // On failure, mList and mPageNum are left unchanged, so a later scroll to the
                    // end asks for the same page again.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        //关闭刷新状态
                        findViewById<SwipeRefreshLayout>(R.id.srlMyCollection).isRefreshing = false
                        mCanHttpLoad = true
                        cbMyCollectionAll.isEnabled = mList.size > 0
                    }

                })
    }


    /**
     * 获取当前页数据后删除收藏职位
     */
    fun httpDelLoad(pageNum: Int, jobId: Array<Int>, onLongClickBean: MyCollection? = null) {
        // pageNum is given as mPageNum, the next page not yet shown. Its rows are what
        // httpJobCollectionDel can append after removing rows.
        RequestManager.getInstance().createService(ApiService::class.java)
                .myCollecion(pageNum, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MyCollectionBean>>(this, true) {
                    override fun onNext(t: BaseBean<MyCollectionBean>) {
                        // The current page is fetched before the delete, and its rows are passed
                        // on to refill the gap the delete leaves in mList. A null list is passed
                        // on as an empty one.
                        httpJobCollectionDel(jobId, onLongClickBean, ArrayList(t.data?.list.orEmpty()))

                    }
                })
    }


    /**
     * 删除我的收藏职位
     */
    fun httpJobCollectionDel(jobCollectionId: Array<Int>, onLongClickBean: MyCollection? = null, list: ArrayList<MyCollection>) {
        RequestManager.getInstance().createService(ApiService::class.java)
                .delCollectionJob(UserData.token, jobCollectionId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<String>>(this, true) {
                    override fun onNext(t: BaseBean<String>) {

                        // Only code 12000 changes the list. Any other code leaves the rows and the
                        // selection as they are.
                        if (t.code == 12000) {
                            // delNum is taken before mJobIdList is cleared below. It is 1 for a
                            // long press, otherwise the number of selected IDs.
                            var delNum = 0
                            if (onLongClickBean != null) {
                                //长按不刷新
                                delNum = 1
                                mList.remove(onLongClickBean)
                            } else {
                                //清除数据
                                delNum = mJobIdList.size
                                // A bulk delete removes every row with checkState 1 through the
                                // iterator, which allows rows to be removed while mList is walked.
                                with(mList.iterator()) {
                                    while (hasNext()) {
                                        val from = next()
                                        if (from.checkState == 1) remove()
                                    }
                                }
                            }
                            // A long press, or 10 or fewer selected IDs, is patched locally; more
                            // selected IDs trigger a reload of page 1. Example: for 3 deleted IDs,
                            // a fetched page of 8 rows adds its first 3 rows, and a fetched page
                            // of 2 rows adds both.
                            if (onLongClickBean != null || mJobIdList.size <= 10) {
                                // A long press removes only that row's ID and keeps any other
                                // selection. A bulk delete empties mJobIdList.
                                if (onLongClickBean != null) mJobIdList.remove(onLongClickBean.jobId) else mJobIdList.clear()
                                if (list.isNotEmpty()) {
                                    for (i in 0 until delNum) {
                                        // Checking lastIndex stops the loop at the end of the
                                        // fetched page when it holds fewer rows than were deleted.
                                        if (list.lastIndex >= i) {
                                            mList.add(list[i])
                                        }
                                    }
                                }
                                // When no rows remain, a page 1 load runs with the refresh spinner
                                // shown. That load shows the tips if the server has no rows left.
                                if (mList.isEmpty()) {
                                    //已经全部删除结束，直接网络加载
                                    findViewById<SwipeRefreshLayout>(R.id.srlMyCollection).isRefreshing = true
                                    httpLoad(1)
                                } else {
                                    cbMyCollectionAll.isEnabled = true
                                }
                                App.Companion.toast.success("删除成功")
                                mAdapter.notifyDataSetChanged()
                            }else{
                                //删除数量较多时重新加载
                                App.Companion.toast.success("删除成功")
                                // This path notifies first, so the removed rows disappear before
                                // the page 1 response replaces the list.
                                mAdapter.notifyDataSetChanged()
                                //手动刷新加载
                                findViewById<SwipeRefreshLayout>(R.id.srlMyCollection).isRefreshing = true
                                httpLoad(1)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // The selection is cleared only on error. Row checkStates are reset with
                        // it, so no box stays ticked.
                        super.onError(e) {
                            mJobIdList.clear()
                            for (myCollectionBean in mList) {
                                myCollectionBean.checkState = 0
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                    }

                })
    }

    /**
     * 投递职位
     */
    fun httpJobApply(jobApplyId: Array<Int>) {
        RequestManager.getInstance().createService(ApiService::class.java)
                .jobApply(UserData.token, jobApplyId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<JobInformationApplyBean>>(this) {
                    override fun onNext(t: BaseBean<JobInformationApplyBean>) {
                        // On code 12000, every row is unticked and each row whose jobId is in
                        // jobApplyId gets delivery 1. On the next bind, that disables its checkbox
                        // and shows the delivered icon. Example: applying [3, 7] marks the rows
                        // with jobId 3 and 7.
                        if (t.code == 12000) {
                            for (myCollectionBean in mList) {
                                myCollectionBean.checkState = 0
                                for (integer in jobApplyId) {
                                    if (integer == myCollectionBean.jobId) {
                                        myCollectionBean.delivery = 1
                                    }
                                }
                            }
                            mJobIdList.clear()
                            mAdapter.notifyDataSetChanged()

                            //checkbox_全选
                            cbMyCollectionAll.isChecked = false

                            // The success toast and the video prompt appear only on code 12000,
                            // after the list has been updated.
                            App.Companion.toast.success("申请成功")
                            //弹窗提醒录制视频
                            PopupTipsUtils.isVideoResume(this@CollectionActivity) {
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // On error only mJobIdList is emptied. The rows' checkState values stay as
                        // they were.
                        super.onError(e) {
                            mJobIdList.clear()
                            App.Companion.toast.error("申请失败")
                        }
                    }

                })
    }

    /**
     *requestCode 61 职位信息
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is used only for request code 61 from a row tap, with RESULT_OK and a
        // non-null Intent. Missing extras default to jobId 0 and to false for both flags.
        if (requestCode == 61 && resultCode == Activity.RESULT_OK && data != null) {
            val returnJobId = data.getIntExtra("jobId", 0)
            val returnIsCollection = data.getBooleanExtra("isCollection", false)
            val returnIsApply = data.getBooleanExtra("isApply", false)

            // An isCollection value of false, including when the extra is absent, removes every
            // row with the returned jobId.
            if (!returnIsCollection) {
                /*************************职位取消收藏*****************************/
                with(mList.iterator()) {
                    while (hasNext()) {
                        val from = next()
                        if (from.jobId == returnJobId) remove()
                    }
                }
            }
            // isApply true sets delivery to 1 on the matching rows, so their checkboxes are
            // disabled on the next bind.
            if (returnIsApply) {
                /*************************职位投递*****************************/
                mList.forEach {
                    if (returnJobId == it.jobId) {
                        it.delivery = 1
                    }
                }
            }
            // One notify covers both the removal and the delivery update.
            mAdapter.notifyDataSetChanged()
        }
    }

}
