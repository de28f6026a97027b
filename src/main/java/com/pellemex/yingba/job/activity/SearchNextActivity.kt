/*
 * Shows job search results for a keyword, an industry or a category label, and lets the user
 * narrow them with three drop-down panels: nearby area (landmarks or metro lines), salary, and a
 * filter on working life and education. All query parameters live in the shared mSearchMap.
 * initView seeds it, and each panel's confirm or reset edits it, sets pageNum to "1" and calls
 * httpLoad; scrolling to the bottom calls httpLoad again with mPageNum. Each panel option has two
 * flags: checkedState is the pending choice while the panel is open and checked is the applied
 * one. Results can be checked, at most 20, for bulk collect or apply.
 */
package com.pellemex.yingba.job.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.wrapper.LoadMoreWrapper
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.widget.adapter.FooterView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.InfoData
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.HiddenAnimUtils
import com.pellemex.yingba.job.bean.CityArea
import com.pellemex.yingba.job.bean.CityAreaLandmark
import com.pellemex.yingba.job.bean.CityMetro
import com.pellemex.yingba.job.bean.SearchData
import com.pellemex.yingba.job.bean.SearchLandmarkBean
import com.pellemex.yingba.job.bean.SearchMetro
import com.pellemex.yingba.job.bean.SearchMetroBean
import com.pellemex.yingba.job.bean.SearchSalary

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.job_activity_search_next.*

@Route(path = "/job/search/next")
class SearchNextActivity : BaseActivity(true) {

    // Route parameters annotated for ARouter injection. A non-zero industryId searches by
    // industry; otherwise industryName, or failing that editText, becomes the keyword.
    @JvmField
    @Autowired
    var industryId: Int = 0

    @JvmField
    @Autowired
    var industryName = ""

    @JvmField
    @Autowired
    var editText = ""

    // Expected to be "全部", "公司" or "实习", which map to request type "1", "2" or "3". A blank value
    // becomes "全部", and any other value adds no type key.
    @JvmField
    @Autowired
    var leftSelect = ""

    // Number of result rows currently checked for bulk actions. Select-all never raises it past
    // 20, and it is shown on the select-all box as count/20.
    var mCheckNum: Int = 0
    // 0 disables the collect and apply buttons and 1 enables them; only the select-all handler
    // sets it.
    private var mButtonState: Int = 0
    // Which source the nearby panel shows: 0 for landmarks grouped by district, 1 for metro lines.
    // It decides which lists are reset, reverted or scrolled.
    private var mNearbyClickId = 0
    private lateinit var mLandmarkAdapter: CommonAdapter<CityArea>
    // Like mLayoutManagerNearbyRight, this is lateinit and is not assigned in this class. It must
    // be set before setNearbyLandmarkRight or setNearbyMetroRight runs, or Kotlin throws
    // UninitializedPropertyAccessException.
    lateinit var mLandmarkRightAdapter: CommonAdapter<CityAreaLandmark>
    lateinit var mLayoutManagerNearbyRight: GridLayoutManager
    private lateinit var mLayoutManagerNearbyLeft:LinearLayoutManager
    // The adapters hold these same list instances, so every list here is cleared and refilled in
    // place and never reassigned.
    var mLandmarkList: ArrayList<CityArea> = arrayListOf()
    var mLandmarkRightList: ArrayList<CityAreaLandmark> = arrayListOf()
    private lateinit var mMetroAdapter: CommonAdapter<SearchMetro>
    lateinit var mMetroRightAdapter: CommonAdapter<CityMetro>
    var mMetroList: ArrayList<SearchMetro> = arrayListOf()
    var mMetroRightList: ArrayList<CityMetro> = arrayListOf()
    lateinit var mSalaryAdapter: CommonAdapter<SearchSalary>
    // The salary grid and the two filter grids hold these lists, which the static-screen request
    // fills. Index 0 is the option that reset reselects.
    var mSalaryList: ArrayList<SearchSalary> = arrayListOf()
    lateinit var mScreenWorkTimeAdapter: CommonAdapter<SearchSalary>
    var mScreenWorkTimeList: ArrayList<SearchSalary> = arrayListOf()
    lateinit var mScreenEducationAdapter: CommonAdapter<SearchSalary>
    var mScreenEducationList: ArrayList<SearchSalary> = arrayListOf()
    // Shared by the three grid initializers. Each call replaces it with a new four-column manager,
    // and each RecyclerView keeps the instance it was given.
    private lateinit var mGridLayoutManager: GridLayoutManager
    // A CommonAdapter over mList, wrapped by LoadMoreWrapper with mFootView as the load-more view.
    // Its itemCount is what the bottom-of-list check compares against.
    lateinit var mAdapter:LoadMoreWrapper<SearchData>
    lateinit var mFootView: FooterView
    var mList = arrayListOf<SearchData>()
    private lateinit var mLayoutManager:LinearLayoutManager
    // Page sent when the list reaches the bottom. This class only reads it; every fresh search
    // sends pageNum "1" directly.
    var mPageNum = 1
    // httpLoad sets this to false, so the bottom-of-list trigger does not send another request
    // while it stays false.
    var mCanHttpLoad = true                     //是否能够加载更多的
    // One mutable query reused by every search. A filter key stays in place across later searches
    // until its own reset, or a "不限" confirm, removes it.
    var mSearchMap = hashMapOf<String, String>()      //搜索相关请求的集合
    // Ids of the checked jobs; select-all and its undo keep this in step with mCheckNum.
    var mJobIdList = arrayListOf<Int>()             //选中职位的id
    // Must be true for the bottom-of-list trigger to request another page.
    var mHasNextPage = true                     //是否有下一页

    override fun bindLayout(): Int {
        return R.layout.job_activity_search_next
    }

    // Sets the city label, blanks the footer, builds the first query and starts the first search,
    // then creates the adapters over the still-empty lists.
    override fun initView() {
        super.initView()
        // The label falls back from the chosen city to the located city, and shows "上海" only when
        // both are blank.
        if (InfoData.cityLocalSelect.isNullOrBlank() && InfoData.cityLocal.isNullOrBlank()) {
            tvJobSearchPageNearby.text = "上海"
        } else {
            tvJobSearchPageNearby.text = if (!InfoData.cityLocalSelect.isNullOrBlank()) InfoData.cityLocalSelect else InfoData.cityLocal
        }

        mFootView = FooterView(this)
        // The footer's progress bar is hidden and its text emptied, so the footer row shows
        // nothing by default.
        mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
        mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""

        if (leftSelect.isBlank()) leftSelect = "全部"

        when (leftSelect) {
            "全部" -> mSearchMap["type"] = "1"
            "公司" -> mSearchMap["type"] = "2"
            "实习" -> mSearchMap["type"] = "3"
        }
        // pageNum "1" and cityId are always set. Then either industyId is sent with no keyword, or
        // the keyword comes from industryName, or from editText if industryName is blank.
        mSearchMap["pageNum"] = "1"
        mSearchMap["cityId"] = InfoData.cityLocalId.toString()
        if (industryId != 0) {
            mSearchMap["industyId"] = industryId.toString()
        } else {
            if (!industryName.isBlank()) {
                // Overwriting editText makes the back-to-search link pass the industry name as
                // nextEditText.
                editText = industryName
                tvJobSearchNextSearch.text = industryName
                mSearchMap["keyword"] = industryName
            } else {
                tvJobSearchNextSearch.text = editText
                mSearchMap["keyword"] = editText
            }
        }
        // The refresh spinner is on before the request, so the bottom-of-list trigger, which
        // checks isRefreshing, stays quiet during the first load.
        srlJobSearch.isRefreshing = true
        httpLoad(mSearchMap)
        initAdapter()
        initLandmarkAdapter()
        initSalaryAdapter()
        initScreenWorkTimeAdapter()
        initScreenEducationAdapter()
    }

    override fun initListener() {
        super.initListener()
        ivJobSearchNextBack.setOnClickExtNoFast {
            finish()
        }
        // Opens /job/search with the current leftSelect and editText, so the user can edit the
        // query.
        llJobSearchNextSearchAll.setOnClickExtNoFast {
            ARouter.getInstance().build("/job/search")
                    .withString("leftSelect", leftSelect)
                    .withString("nextEditText", editText)
                    .navigation()
        }
        srlJobSearch.setOnRefreshListener {
            // Pull-to-refresh restarts from page 1 and keeps every filter currently in mSearchMap.
            mSearchMap["pageNum"] = "1"
            httpLoad(mSearchMap)
        }
        cbJobSearchPageAll.setOnClickExtNoFast {
            // Checks eligible rows in list order until 20 are checked. Only rows with yetApply ==
            // 2 that are not already checked qualify. With 25 rows of which 3 are not eligible,
            // the first 20 eligible rows are checked and the last 2 are left.
            if (cbJobSearchPageAll.isChecked) {
                mList.forEach {
                    if (it.yetApply == 2 && it.checkState != 1 && mCheckNum + 1 <= 20) {
                        mCheckNum += 1
                        it.checkState = 1
                        mJobIdList.add(it.id)
                    }
                }

                // Set to 1 whenever the box is checked, however many rows qualified.
                mButtonState = 1

                // The toasts appear only for a logged-in user with a resume. In the 25-row
                // example, mCheckNum is 20 and the list has more than 20 rows, so the first toast
                // shows. With 10 rows of which 2 are ineligible, mCheckNum is 8, which is neither
                // 10 nor 0, so the filtered-out toast shows.
                if (!UserData.token.isNullOrBlank() && ResumeTxtData.isHavaResume) {
                    if (mList.size > 20 && mCheckNum == 20) {
                        App.toast.success("已成功选择前20条未投递的职位")
                    } else if (mCheckNum != mList.size && mCheckNum < 20 && mCheckNum > 0) {
                        App.toast.success("已帮您自动过滤掉已投递的职位")
                    }
                }
            } else {
                // Unchecking the box clears every row and the id list and resets the count to 0.
                mList.forEach {
                    it.checkState = 0
                }
                mJobIdList.clear()
                mCheckNum = 0
                mButtonState = 0
            }
            // The label shows the running count against the cap, for example "全选\n8/20".
            cbJobSearchPageAll.text = "全选\n$mCheckNum/20"
            mAdapter.notifyDataSetChanged()

            // The collection button's text color follows its enabled state, since enabling alone
            // does not recolor it here.
            if (mButtonState == 0) {
                btnJobSearchPageApply.isEnabled = false
                btnJobSearchPageCollection.isEnabled = false
                btnJobSearchPageCollection.setTextColor(Color.parseColor("#ff666666"))
            } else {
                btnJobSearchPageApply.isEnabled = true
                btnJobSearchPageCollection.isEnabled = true
                btnJobSearchPageCollection.setTextColor(Color.parseColor("#ff5cc2d0"))
            }
        }
        //收藏
        btnJobSearchPageCollection.setOnClickExtNoFast(CollectionClick(this))
        //投递
        btnJobSearchPageApply.setOnClickExtNoFast(ApplyClick(this))
        //RecyclerView的滚动监听事件
        rvJobSearch.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            //在当前类中的开头添加一个变量, 用来实时更新最后一项的位置
            internal var lastVisibleItemPosition: Int = 0

            //newState 有三个状态: SCROLL_STATE_IDLE 静止, SCROLL_STATE_DRAGGING 拖动,  SCROLL_STATE_SETTLING 惯性滑动
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reaching the bottom means scrolling has stopped and the last visible position is
                // the wrapper's last item. A 10-item wrapper count needs lastVisibleItemPosition
                // 9.
                super.onScrollStateChanged(recyclerView, newState)

                //newState 为空闲状态,  并且最后一项的位置加 1 等于适配器中item的总数时, 表示显示到底部了
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == mAdapter.itemCount) {
                    val isRefreshing = srlJobSearch.isRefreshing //刷新的状态
                    // Pages only when no refresh is running, results already exist, the server
                    // reported more pages, and no load is in flight.
                    if (!isRefreshing && mList.isNotEmpty() && mHasNextPage && mCanHttpLoad) {
                        mSearchMap["pageNum"] = mPageNum.toString()
                        httpLoad(mSearchMap)
                    }
                }
            }

            //dx  为水平方向的滑动值, dy为垂直方向的滑动值
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only records the position; loading waits for the idle state, so one fling
                // triggers at most one check.
                super.onScrolled(recyclerView, dx, dy)
                //更新当前最后一项的位置
                lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
            }
        })
        //附近
        llJobSearchPageNearby.setOnClickExtNoFast {
            // Opening the nearby panel highlights its header and rounds only the top of the bar.
            // It fetches districts only while the district list is empty.
            if (!llJobSearchPageNearbySelectedAll.isShown) {
                setChooseStyle(1, 1)
                llJobSearchPageScreenTop.setBackgroundResource(R.drawable.ripple_bg_drawable_top_radius)
                //加载城市区域
                if (mLandmarkList.size == 0) {
                    httpRegionLoad(InfoData.cityLocalId)
                }

                //滚动到最后一个已选中的项
                if (mNearbyClickId == 0) {
                    var elementIv: Int = -1
                    for (i in 0 .. mLandmarkList.size - 1) {
                        if (mLandmarkList[i].checked) elementIv = i
                    }
                    val indexNum = if (elementIv==-1) 0 else elementIv
                    rvJobSearchPageNearbyLeft.moveToPosition(indexNum)
                } else {
                    var elementIv: Int = -1
                    for (i in 0 .. mMetroList.size - 1) {
                        if (mMetroList[i].checked) elementIv = i
                    }
                    val i = if (elementIv==-1) 0 else elementIv
                    rvJobSearchPageNearbyLeft.moveToPosition(i)
                }

            } else {
                // Closing without confirming discards pending picks by copying each applied
                // checked flag back into checkedState.
                setChooseStyle(1, 0)
                llJobSearchPageScreenTop.setBackgroundResource(R.drawable.ripple_bg_drawable_radius5)
                if (mNearbyClickId == 0) {
                    mLandmarkList.forEach {
                        it.checkedState = it.checked
                    }
                    mLandmarkAdapter.notifyDataSetChanged()
                } else {
                    mMetroList.forEach {
                        it.checkedState = it.checked
                    }
                    mMetroAdapter.notifyDataSetChanged()
                }
            }

            // Keeps one panel open at a time. Any other open panel has its style reset and its
            // animation toggled shut, then this panel's own animation toggles. Each panel always
            // passes the same view, icon and constant to HiddenAnimUtils.
            if (llJobSearchPageSalarySelectedAll.isShown) {
                setChooseStyle(2, 0)
                HiddenAnimUtils.newInstance(this, llJobSearchPageSalarySelected, ivJobSearchPageSalaryIcon, 206).toggle()
            }
            if (llJobSearchPageScreenSelectedAll.isShown) {
                setChooseStyle(3, 0)
                HiddenAnimUtils.newInstance(this, llJobSearchPageScreenSelected, ivJobSearchPageScreenIcon, 384).toggle()
            }
            HiddenAnimUtils.newInstance(this, llJobSearchPageNearbySelected, ivJobSearchPageNearbyIcon, 348).toggle()
        }

        //薪资
        llJobSearchPageSalary.setOnClickExtNoFast {
            // Same open and close pattern as the nearby panel. Options are fetched with type 1
            // only while the salary list is empty.
            if (!llJobSearchPageSalarySelectedAll.isShown) {
                setChooseStyle(2, 1)
                llJobSearchPageScreenTop.setBackgroundResource(R.drawable.ripple_bg_drawable_top_radius)
                if (mSalaryList.isEmpty()) {
                    selectStaticScreenHttp(1)
                }
            } else {
                setChooseStyle(2, 0)
                llJobSearchPageScreenTop.setBackgroundResource(R.drawable.ripple_bg_drawable_radius5)
                mSalaryList.forEach {
                    it.checkedState = it.checked
                }
                mSalaryAdapter.notifyDataSetChanged()
            }

            if (llJobSearchPageNearbySelectedAll.isShown) {
                setChooseStyle(1, 0)
                HiddenAnimUtils.newInstance(this, llJobSearchPageNearbySelected, ivJobSearchPageNearbyIcon, 348).toggle()
            }
            if (llJobSearchPageScreenSelectedAll.isShown) {
                setChooseStyle(3, 0)
                HiddenAnimUtils.newInstance(this, llJobSearchPageScreenSelected, ivJobSearchPageScreenIcon, 384).toggle()
            }
            HiddenAnimUtils.newInstance(this, llJobSearchPageSalarySelected, ivJobSearchPageSalaryIcon, 206).toggle()
        }

        //筛选
        llJobSearchPageScreen.setOnClickExtNoFast {
            // Same pattern. It fetches with type 2 only while the work-time list is empty, and
            // closing reverts both the work-time and education grids.
            if (!llJobSearchPageScreenSelectedAll.isShown) {
                setChooseStyle(3, 1)
                llJobSearchPageScreenTop.setBackgroundResource(R.drawable.ripple_bg_drawable_top_radius)
                if (mScreenWorkTimeList.isEmpty()) {
                    selectStaticScreenHttp(2)
                }
            } else {
                setChooseStyle(3, 0)
                llJobSearchPageScreenTop.setBackgroundResource(R.drawable.ripple_bg_drawable_radius5)
                mScreenWorkTimeList.forEach {
                    it.checkedState = it.checked
                }
                mScreenEducationList.forEach {
                    it.checkedState = it.checked
                }
                mScreenWorkTimeAdapter.notifyDataSetChanged()
                mScreenEducationAdapter.notifyDataSetChanged()
            }

            if (llJobSearchPageNearbySelectedAll.isShown) {
                setChooseStyle(1, 0)
                HiddenAnimUtils.newInstance(this, llJobSearchPageNearbySelected, ivJobSearchPageNearbyIcon, 348).toggle()
            }
            if (llJobSearchPageSalarySelectedAll.isShown) {
                setChooseStyle(2, 0)
                HiddenAnimUtils.newInstance(this, llJobSearchPageSalarySelected, ivJobSearchPageSalaryIcon, 206).toggle()
            }
            HiddenAnimUtils.newInstance(this, llJobSearchPageScreenSelected, ivJobSearchPageScreenIcon, 384).toggle()
        }

        // Switches to landmark mode. It drops the metro right list, rebinds the shared left
        // RecyclerView to a new landmark adapter and refetches the city's districts.
        tvJobSearchPageNearbyLeft.setOnClickExtNoFast {
            mNearbyClickId = 0
            tvJobSearchPageNearbyLeft.setTextColor(Color.parseColor("#ff5cc2d0"))
            tvJobSearchPageNearbyRight.setTextColor(Color.parseColor("#ffa9a9a9"))
            viewJobSearchPageNearbyLeft.visibility = View.VISIBLE
            viewJobSearchPageNearbyRight.visibility = View.GONE
            mMetroRightList.clear()
            initLandmarkAdapter()
            httpRegionLoad(InfoData.cityLocalId)
        }
        // Switches to metro mode. It mirrors the landmark tab: drops the landmark right list,
        // binds a new metro adapter to the same left RecyclerView and refetches the city's metro
        // lines.
        tvJobSearchPageNearbyRight.setOnClickExtNoFast {
            mNearbyClickId = 1
            tvJobSearchPageNearbyLeft.setTextColor(Color.parseColor("#ffa9a9a9"))
            tvJobSearchPageNearbyRight.setTextColor(Color.parseColor("#ff5cc2d0"))
            viewJobSearchPageNearbyLeft.visibility = View.GONE
            viewJobSearchPageNearbyRight.visibility = View.VISIBLE
            mLandmarkRightList.clear()
            initMetroAdapter()
            httpMetroLoad(InfoData.cityLocalId)
        }

        llJobSearchPageNearbySelectedAll.setOnClickExtNoFast(NearbySelectedAllClick())
        // Tapping the bottom strip closes the panel by replaying the header click, which also
        // reverts pending picks.
        llJobSearchPageNearbySelectedBottom.setOnClickExtNoFast { llJobSearchPageNearby.performClick() }


        tvJobSearchPageNearbyItemReset.setOnClickExtNoFast { //附近重置
            // Applied flags are cleared before the header click, so its close branch copies false
            // into every checkedState too.
            if (mNearbyClickId == 0) {
                mLandmarkList.forEach { it.checked = false }
                mLandmarkRightList.forEach { it.checked = false }
            } else {
                mMetroList.forEach { it.checked = false }
                mMetroRightList.forEach { it.checked = false }
            }
            //收起
            llJobSearchPageNearby.performClick()
            // Both location keys are removed whatever the mode, leaving only cityId to limit the
            // search.
            mSearchMap.remove("cityLandMarkId")
            mSearchMap.remove("cityMetroId")
            mSearchMap["cityId"] = InfoData.cityLocalId.toString()
            srlJobSearch.isRefreshing = true
            mSearchMap["pageNum"] = "1"
            httpLoad(mSearchMap)
        }

        tvJobSearchPageSalaryItemReset.setOnClickExtNoFast { //薪资重置
            // The header click runs first and closes the panel while the old flags are still set.
            // Both flags are then cleared on every option, so no pending choice survives.
            llJobSearchPageSalary.performClick()
            mSalaryList.forEach {
                it.checkedState = false
                it.checked = false
            }
            // Option 0 becomes both the pending and the applied choice after reset.
            if (mSalaryList.size > 0) {
                mSalaryList[0].checkedState = true
                mSalaryList[0].checked = true
            }
            mSearchMap.remove("lowerMonth")
            mSearchMap.remove("upperMonth")
            srlJobSearch.isRefreshing = true
            mSearchMap["pageNum"] = "1"
            httpLoad(mSearchMap)
        }
        tvJobSearchPageSalaryItemSure.setOnClickExtNoFast {
            // Pending choices become applied before the header click; the close branch then copies
            // them back, so the new choice survives closing.
            mSalaryList.forEach {
                it.checked = it.checkedState
            }
            llJobSearchPageSalary.performClick()
            mSalaryList.forEach {
                if (it.checked) {
                    // Only one option can be checked, because the grid's click clears the others.
                    // "不限" drops both salary bounds, and otherwise the key is split on "-", so
                    // "4000-6000" gives lowerMonth "4000" and upperMonth "6000".
                    if (it.value == "不限") {
                        mSearchMap.remove("lowerMonth")
                        mSearchMap.remove("upperMonth")
                    } else {
                        val temp = it.key.split("-")
                        mSearchMap["lowerMonth"]  = temp[0]
                        mSearchMap["upperMonth"]  = temp[1]
                    }
                }
            }
            srlJobSearch.isRefreshing = true
            mSearchMap["pageNum"] = "1"
            httpLoad(mSearchMap)
        }
        llJobSearchPageSalarySelectedAll.setOnClickExtNoFast(SalarySelectedAllClick())
        llJobSearchPageSalarySelectedBottom.setOnClickExtNoFast { llJobSearchPageSalary.performClick() }

        tvJobSearchPageScreenItemReset.setOnClickExtNoFast { //筛选重置
            // Same order as the salary reset: close first, then clear both grids and reselect
            // option 0 in each.
            llJobSearchPageScreen.performClick()
            mScreenWorkTimeList.forEach {
                it.checkedState = false
                it.checked = false
            }
            if (mScreenWorkTimeList.size > 0) {
                mScreenWorkTimeList[0].checkedState = true
                mScreenWorkTimeList[0].checked = true
            }
            mScreenEducationList.forEach {
                it.checkedState = false
                it.checked = false
            }
            if (mScreenEducationList.size > 0) {
                mScreenEducationList[0].checkedState = true
                mScreenEducationList[0].checked = true
            }

            mSearchMap.remove("workingLife")
            mSearchMap.remove("lowestEducationId")
            srlJobSearch.isRefreshing = true
            mSearchMap["pageNum"] = "1"
            httpLoad(mSearchMap)
        }
        tvJobSearchPageScreenItemSure.setOnClickExtNoFast {
            // Both grids commit their pending choice before the close click, for the same reason
            // as the salary confirm.
            mScreenWorkTimeList.forEach {
                it.checked = it.checkedState
            }
            mScreenEducationList.forEach {
                it.checked = it.checkedState
            }
            llJobSearchPageScreen.performClick()

            mScreenWorkTimeList.forEach {
                if (it.checked) {
                    // Work-time key "0" means no working-life limit, and education value "不限"
                    // means no education limit. Any other choice is sent by its key.
                    if (it.key == "0") {
                        mSearchMap.remove("workingLife")
                    } else {
                        mSearchMap["workingLife"] = it.key
                    }
                }
            }
            mScreenEducationList.forEach {
                if (it.checked) {
                    if (it.value == "不限") {
                        mSearchMap.remove("lowestEducationId")
                    } else {
                        mSearchMap["lowestEducationId"]  = it.key
                    }
                }
            }
            srlJobSearch.isRefreshing = true
            mSearchMap["pageNum"] = "1"
            httpLoad(mSearchMap)
        }
        llJobSearchPageScreenSelectedAll.setOnClickExtNoFast(ScreenSelectedAllClick())
        llJobSearchPageScreenSelectedBottom.setOnClickExtNoFast { llJobSearchPageScreen.performClick() }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initAdapter() {
        // The result list uses a plain vertical layout, and mLayoutManager is also what the scroll
        // listener asks for the last visible position.
        mLayoutManager = LinearLayoutManager(this)
        rvJobSearch.layoutManager = mLayoutManager
        // Rows use the collection item layout, with SearchDataBinder for binding and
        // SearchDataClick for taps.
        mAdapter = LoadMoreWrapper(CommonAdapter(this, R.layout.my_activity_collection_item, mList, SearchDataBinder(this), SearchDataClick(this)))
        mAdapter.setLoadMoreView(mFootView)
        rvJobSearch.adapter = mAdapter
    }

    private fun initLandmarkAdapter() {
        // Builds a fresh layout manager and adapter each time, because the left nearby
        // RecyclerView is shared with metro mode.
        mLayoutManagerNearbyLeft = LinearLayoutManager(this)
        rvJobSearchPageNearbyLeft.layoutManager = mLayoutManagerNearbyLeft
        mLandmarkAdapter = CommonAdapter(this, R.layout.job_activity_search_nearby_item, mLandmarkList, LandmarkBinder(this)
                , { _, _, position ->
                    if (position >= 0 && position < mLandmarkList.size) {
                        mLandmarkList.forEach {
                            it.checkedState = false
                        }
                        mLandmarkList[position].checkedState = true
                        mLandmarkAdapter.notifyDataSetChanged()
                    }
                })
        rvJobSearchPageNearbyLeft.adapter = mLandmarkAdapter
    }

    private fun initMetroAdapter() {
        // Metro counterpart of initLandmarkAdapter, over the same RecyclerView and item layout.
        mLayoutManagerNearbyLeft = LinearLayoutManager(this)
        rvJobSearchPageNearbyLeft.layoutManager = mLayoutManagerNearbyLeft
        mMetroAdapter = CommonAdapter(this, R.layout.job_activity_search_nearby_item, mMetroList, MetroBinder(this), { _, _, position ->
            if (position >= 0 && position < mMetroList.size) {
                mMetroList.forEach {
                    it.checkedState = false
                }
                mMetroList[position].checkedState = true
                mMetroAdapter.notifyDataSetChanged()
            }
        })
        rvJobSearchPageNearbyLeft.adapter = mMetroAdapter
    }

    private fun initSalaryAdapter() {
        mGridLayoutManager = GridLayoutManager(this, 4)
        rvJobSearchPageSalary.layoutManager = mGridLayoutManager
        // The salary grid has four columns. A tap clears every pending flag before the bounds
        // check, so an out-of-range position leaves nothing pending.
        mSalaryAdapter = CommonAdapter(this, R.layout.job_activity_search_next_salaryitem, mSalaryList, SalaryBinder, { _, _, position ->
            mSalaryList.forEach {
                it.checkedState = false
            }
            if (mSalaryList.size > position) {
                mSalaryList[position].checkedState = true
                mSalaryAdapter.notifyDataSetChanged()
            }
        })
        rvJobSearchPageSalary.adapter = mSalaryAdapter
    }

    private fun initScreenWorkTimeAdapter() {
        mGridLayoutManager = GridLayoutManager(this, 4)
        rvJobSearchPageScreenWorkTime.layoutManager = mGridLayoutManager
        // Work-time grid, with the same four columns and single-choice behavior as salary.
        mScreenWorkTimeAdapter = CommonAdapter(this, R.layout.job_activity_search_next_salaryitem, mScreenWorkTimeList, ScreenWorkTimeBinder, { _, _, position ->
            mScreenWorkTimeList.forEach {
                it.checkedState = false
            }
            if (mScreenWorkTimeList.size > position) {
                mScreenWorkTimeList[position].checkedState = true
                mScreenWorkTimeAdapter.notifyDataSetChanged()
            }
        })
        rvJobSearchPageScreenWorkTime.adapter = mScreenWorkTimeAdapter
    }

    private fun initScreenEducationAdapter() {
        mGridLayoutManager = GridLayoutManager(this, 4)
        rvJobSearchPageScreenEducation.layoutManager = mGridLayoutManager
        // Education grid, with the same four columns and single-choice behavior as salary.
        mScreenEducationAdapter = CommonAdapter(this, R.layout.job_activity_search_next_salaryitem, mScreenEducationList, ScreenEducationBinder, { _, _, position ->
            mScreenEducationList.forEach {
                it.checkedState = false
            }
            if (mScreenEducationList.size > position) {
                mScreenEducationList[position].checkedState = true
                mScreenEducationAdapter.notifyDataSetChanged()
            }
        })
        rvJobSearchPageScreenEducation.adapter = mScreenEducationAdapter
    }

    //获取搜索信息
    fun httpLoad(searchMap:HashMap<String, String>) {
        // Blocks bottom paging until mCanHttpLoad is true again. The same map instance and this
        // activity are handed to HttpLoadSubscriber.
        mCanHttpLoad = false
        RequestManager.getInstance().createService(ApiService::class.java).search(searchMap, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(HttpLoadSubscriber(this, searchMap, this))
    }

    //区域筛选
    private fun httpRegionLoad(cityId: Int) {
        RequestManager.getInstance().createService(ApiService::class.java).searchLandmark(cityId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<SearchLandmarkBean>>(this) {
                    override fun onNext(t: BaseBean<SearchLandmarkBean>) {
                        // With null data the lists keep their old contents, but the adapter is
                        // still notified.
                        val landmarkBean = t.data
                        if (landmarkBean != null) {
                            mLandmarkList.clear()
                            mLandmarkRightList.clear()
                            // An empty district list shows the tips on both sides instead of
                            // entries.
                            if (landmarkBean.cityLandmark.isNotEmpty()) {
                                tvJobSearchPageNearbyLeftTips.visibility = View.GONE
                                tvJobSearchPageNearbyRightTips.visibility = View.GONE
                                mLandmarkList.addAll(landmarkBean.cityLandmark)
                            } else {
                                tvJobSearchPageNearbyLeftTips.visibility = View.VISIBLE
                                tvJobSearchPageNearbyRightTips.visibility = View.VISIBLE
                            }
                        }
                        mLandmarkAdapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // On failure both landmark lists are emptied, so the panel shows nothing
                        // rather than old data.
                        mLandmarkList.clear()
                        mLandmarkRightList.clear()
                        mLandmarkAdapter.notifyDataSetChanged()
                    }
                })
    }

    //地铁筛选
    private fun httpMetroLoad(cityId: Int) {
        RequestManager.getInstance().createService(ApiService::class.java).searchMetro(cityId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<SearchMetroBean>>(this) {
                    override fun onNext(t: BaseBean<SearchMetroBean>) {
                        // Same rules as the district load, applied to the metro lists.
                        val metroBean = t.data
                        if (metroBean != null) {
                            mMetroList.clear()
                            mMetroRightList.clear()
                            if (metroBean.cityMetroDtos.isNotEmpty()) {
                                tvJobSearchPageNearbyLeftTips.visibility = View.GONE
                                tvJobSearchPageNearbyRightTips.visibility = View.GONE
                                mMetroList.addAll(metroBean.cityMetroDtos)
                            } else {
                                tvJobSearchPageNearbyLeftTips.visibility = View.VISIBLE
                                tvJobSearchPageNearbyRightTips.visibility = View.VISIBLE
                            }
                        }
                        mMetroAdapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mMetroList.clear()
                        mMetroRightList.clear()
                        mMetroAdapter.notifyDataSetChanged()
                    }
                })
    }

    //静态筛选
    fun selectStaticScreenHttp(type:Int) {
        // Type 1 is requested for salary options and type 2 for the filter panel.
        // StaticScreenSubscriber receives the type.
        RequestManager.getInstance().createService(ApiService::class.java).searchStaticScreenHttp(type)
                .compose(DefaultTransformer.create())
                .subscribe(StaticScreenSubscriber(this, type, this))
    }

    //职位收藏
    fun httpJobCollection(jobCollectionId:Array<Int>) {
        RequestManager.getInstance().createService(ApiService::class.java).jobCollection(UserData.token, jobCollectionId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<String>>(this) {
                    override fun onNext(t: BaseBean<String>) {
                        // Only code 12000 clears the selection. Setting isChecked directly does
                        // not run the select-all click handler.
                        if (t.code == 12000) {
                            mList.forEach {
                                it.checkState = 0
                            }
                            mJobIdList.clear()
                            mCheckNum = 0
                            mAdapter.notifyDataSetChanged()
                            cbJobSearchPageAll.isChecked = false
                            App.toast.success("收藏成功")
                        }
                    }
                })
    }

    //职位投递
    fun httpJobApply(jobApplyId:Array<Int>) {
        // JobApplySubscriber receives the submitted ids along with this activity.
        RequestManager.getInstance().createService(ApiService::class.java).jobApply(UserData.token, jobApplyId)
                .compose(DefaultTransformer.create())
                .subscribe(JobApplySubscriber(this, jobApplyId, this))
    }

    // itemNum 1, 2 or 3 picks the nearby, salary or filter header; itemType 1 opens and highlights
    // it, and 0 hides and dims it. Other values change nothing.
    private fun setChooseStyle(itemNum: Int, itemType: Int) {
        if (itemNum == 1 && itemType == 1) {
            llJobSearchPageNearbySelectedAll.visibility = View.VISIBLE
            tvJobSearchPageNearby.setTextColor(Color.parseColor("#ff5cc2d0"))
            ivJobSearchPageNearbyIcon.setImageResource(R.drawable.screen_yes)
        } else if (itemNum == 1 && itemType == 0) {
            llJobSearchPageNearbySelectedAll.visibility = View.GONE
            tvJobSearchPageNearby.setTextColor(Color.parseColor("#ff333333"))
            ivJobSearchPageNearbyIcon.setImageResource(R.drawable.screen_no)
        }
        if (itemNum == 2 && itemType == 1) {
            llJobSearchPageSalarySelectedAll.visibility = View.VISIBLE
            tvJobSearchPageSalary.setTextColor(Color.parseColor("#ff5cc2d0"))
            ivJobSearchPageSalaryIcon.setImageResource(R.drawable.screen_yes)
        } else if (itemNum == 2 && itemType == 0) {
            llJobSearchPageSalarySelectedAll.visibility = View.GONE
            tvJobSearchPageSalary.setTextColor(Color.parseColor("#ff333333"))
            ivJobSearchPageSalaryIcon.setImageResource(R.drawable.screen_no)
        }

        if (itemNum == 3 && itemType == 1) {
            llJobSearchPageScreenSelectedAll.visibility = View.VISIBLE
            tvJobSearchPageScreen.setTextColor(Color.parseColor("#ff5cc2d0"))
            ivJobSearchPageScreenIcon.setImageResource(R.drawable.screen_yes)
        } else if (itemNum == 3 && itemType == 0) {
            llJobSearchPageScreenSelectedAll.visibility = View.GONE
            tvJobSearchPageScreen.setTextColor(Color.parseColor("#ff333333"))
            ivJobSearchPageScreenIcon.setImageResource(R.drawable.screen_no)
        }
    }

    //设置右侧地标
    fun setNearbyLandmarkRight(position: Int) {
        // Replaces the right list with the children of the given district and scrolls so the last
        // checked child sits at the top, or the first child if none is checked. Positions past the
        // end are ignored.
        if (mLandmarkList.size > position) {
            mLandmarkRightList.clear()
            mLandmarkRightList.addAll(mLandmarkList[position].cityLandmarks)
            mLandmarkRightAdapter.notifyDataSetChanged()
            var elementIv: Int = -1
            for (i in 0 .. mLandmarkRightList.size - 1) {
                if (mLandmarkRightList[i].checked) elementIv = i
            }
            mLayoutManagerNearbyRight.scrollToPositionWithOffset(if (elementIv==-1) 0 else elementIv, 0)
        }
    }

    //设置右侧地铁
    fun setNearbyMetroRight(position: Int) {
        // Same as the landmark version, using the stations of the given metro line.
        if (mMetroList.size > position) {
            mMetroRightList.clear()
            mMetroRightList.addAll(mMetroList[position].cityMetros)
            mMetroRightAdapter.notifyDataSetChanged()
            var elementIv: Int = -1
            for (i in 0 .. mMetroRightList.size - 1) {
                if (mMetroRightList[i].checked) elementIv = i
            }
            mLayoutManagerNearbyRight.scrollToPositionWithOffset(if (elementIv==-1) 0 else elementIv, 0)
        }
    }

    //平滑滚动到指定位置, 并将该项对齐到顶部
    private fun RecyclerView.moveToPosition(position: Int) {
        // Smooth-scrolls with SNAP_TO_START, so the target ends at the top edge rather than just
        // coming into view.
        val smoothScroller = object : LinearSmoothScroller(this@SearchNextActivity) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
        smoothScroller.targetPosition = position
        // Requires a layout manager on the receiver. The nearby left list gets one from
        // initLandmarkAdapter or initMetroAdapter.
        layoutManager!!.startSmoothScroll(smoothScroller)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 61 with RESULT_OK is handled. When the returned job was applied to, its row
        // gets yetApply 1, which also keeps select-all from picking it again.
        if (requestCode == 61 && resultCode == Activity.RESULT_OK) {
            val returnJobId = data!!.getIntExtra("jobId", 0)
            val returnIsApply = data.getBooleanExtra("isApply", false)
            if (returnIsApply) {
                mList.forEach {
                    if (returnJobId == it.id) it.yetApply = 1
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new query reuses this screen. The new text and label replace the old ones and the type
        // is remapped.
        val newEditText = intent.getStringExtra("editText")
        val newLeftSelect = intent.getStringExtra("leftSelect")
        editText = newEditText
        leftSelect = newLeftSelect

        when (newLeftSelect) {
            "全部" -> mSearchMap["type"] = "1"
            "公司" -> mSearchMap["type"] = "2"
            "实习" -> mSearchMap["type"] = "3"
        }
        mCheckNum = 0
        tvJobSearchNextSearch.text = newEditText
        mSearchMap["keyword"] = newEditText
        // Dropping industyId switches to a keyword search; the other filters stay in mSearchMap
        // and the query restarts at page 1.
        mSearchMap.remove("industyId")
        srlJobSearch.isRefreshing = true
        mSearchMap["pageNum"] = "1"
        httpLoad(mSearchMap)
    }

    //拼接
    fun spliceString(type: Int, str: String): String {
        // Appends a rate unit by type: 1 hour, 2 day, 3 month, 4 year. For example, (3, "5000")
        // gives "5000/月", and any other type returns the text unchanged.
        var strReturn = str
        when (type) {
            1 -> strReturn += "/时"
            2 -> strReturn += "/日"
            3 -> strReturn += "/月"
            4 -> strReturn += "/年"
        }
        return strReturn
    }

    private fun scaleUp(view: View) {
        // Grows the view to 104% over 200 ms.
        ViewCompat.animate(view)
                .setDuration(200)
                .scaleX(1.04f)
                .scaleY(1.04f)
                .start()
    }

    private fun scaleDown(view: View) {
        // Returns the view to normal size over 200 ms, undoing scaleUp.
        ViewCompat.animate(view)
                .setDuration(200)
                .scaleX(1f)
                .scaleY(1f)
                .start()
    }

}
