/*
 * Shows search results as a vertical list of company pages and plays each company's video as its
 * page becomes selected. initView builds a shared query map for either industry or keyword mode,
 * starts the first request and creates the adapter. httpLoad appends each page to mList and copies
 * into mCompanyList only the first result per companyId; mCompanyList is the list the adapter
 * displays. The page listener tracks the selected position, restarts video on a new page and asks
 * for the next page at the bottom. On mobile data, playback waits until the user confirms through
 * mDialog, which sets the process-wide PrimaryConst.isMobliePlay flag.
 */
package com.pellemex.yingba.yingying.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jzvd.JZVideoPlayer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.layoutrecycle.MatchLinearLayoutManager
import com.app.common.extensions.dp2px
import com.app.common.extensions.getScreenHeight
import com.app.common.extensions.getScreenWidth
import com.app.common.extensions.getStatusBarHeight
import com.app.common.extensions.setMarginExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.extensions.statusTranslucent
import com.app.common.imageloader.CacheType
import com.app.common.imageloader.ImageLoader
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.data.InfoData
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.PopupTipsUtils
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.base.view.JZVideoPlayerCommon
import com.pellemex.yingba.base.view.PopupWindowYYCompany
import com.pellemex.yingba.base.view.PopupWindowYYRecommend
import com.pellemex.yingba.job.bean.SearchBean
import com.pellemex.yingba.job.bean.SearchData
import com.pellemex.yingba.resume.view.ShareDialog
import com.pellemex.yingba.yingying.data.PrimaryConst

import kotlinx.android.synthetic.main.yy_activity_search_searchjob.*

@Route(path = "/yy/search/searchjob")
class YingyingSearchJobActivity : BaseActivity(true) {

    // Filled from the "industyId" extra by the generated injector; a nonzero value selects
    // industry mode in initView.
    @Autowired
    @JvmField
    var industyId = 0
    @Autowired
    @JvmField
    var industyName: String = ""
    @Autowired
    @JvmField
    var editText: String = ""

    // Query sent with every request: type and cityId are set once, pageNum is rewritten before
    // each call, and keyword or industyId depends on the mode.
    private var mSearchMap: HashMap<String, String> = hashMapOf()
    // Every result since the last first-page load, in server order; it decides only whether the
    // empty-result tip is shown.
    var mList: ArrayList<SearchData> = arrayListOf()
    // One entry per companyId, keeping the first occurrence; the adapter shows this list, so page
    // positions index into it.
    var mCompanyList: ArrayList<SearchData> = arrayListOf()
    // Next page to request: reset to 1 on a first-page response and incremented after each
    // non-empty page, so after pages 1 and 2 arrive it holds 3.
    var mPageNum: Int = 1
    // False while a request is in flight, so reaching the bottom does not send a second request.
    var mCanHttpLoad: Boolean = true
    // Cleared when a page comes back empty, which stops bottom-of-list loads until a later
    // response has data.
    var mHasNextPage: Boolean = true
    // Selected page, used by the top overlay, onResume, onPause and the dialog action to pick
    // which video to control.
    var mItemPosition: Int = 0
    // Set to mCompanyList.lastIndex after each response and raised once per bottom reach while
    // more pages exist. With 10 companies it becomes 9; at the bottom (position 9) it becomes 10,
    // which does not exceed 10. A second bottom reach with no new companies makes it 11, and the
    // loading bar shows.
    var mPositionNum: Int = -1
    // Position whose video was last handled, so re-selecting the same page does not reset its
    // playback.
    var mVideoPageNum: Int = 0

    override fun initTop() {
        super.initTop()
        statusTranslucent()
    }

    override fun bindLayout(): Int = R.layout.yy_activity_search_searchjob

    override fun initView() {
        super.initView()
        // Spacer sized to the status bar plus 10dp, because the status bar is translucent.
        viewYingyingSearchTopStatu.layoutParams.height = activity.getStatusBarHeight() + dp2px(10)
        // The top refresh area takes one third of the screen height.
        srlYingyingSearchTop.layoutParams.height = activity.getScreenHeight() / 3
        // pageNum starts at "1" so the first response clears the lists and resets paging.
        mSearchMap["type"] = "2"
        mSearchMap["pageNum"] = "1"
        mSearchMap["cityId"] = InfoData.cityLocalId.toString()
        // Industry mode filters by industyId and shows the industry title; keyword mode shows the
        // search box and sends editText as the keyword.
        if (industyId != 0) {
            mSearchMap["industyId"] = industyId.toString()
            tvYingyingSearchSearchJobTitle.visibility = View.VISIBLE
            tvYingyingSearchSearchJobTitle.text = industyName
        } else {
            tvYingyingSearchSearchJobTitle.visibility = View.GONE
            llYingyingSearchSearchJobSearch.visibility = View.VISIBLE
            tvYingyingSearchSearchJob.text = editText
            mSearchMap["keyword"] = editText
        }
        // The spinner is set before the request and cleared in onNext or onError; while it is on,
        // bottom paging is skipped.
        srlYingyingSearchSearchJob.isRefreshing = true
        // The request starts before initAdapter and viewAnimationMove. Its onNext uses
        // mLayoutManager, mAdapter and mAnimatorSet, so the response must arrive after initView
        // returns.
        httpLoad(mSearchMap)
        initAdapter()
        // The supplied action sets PrimaryConst.isMobliePlay, so later starts skip the dialog, and
        // then plays the selected page's video.
        mDialog = DialogCommon(activity, "当前为非WiFi环境，已为您暂停播放！",
                null, "暂停播放", "继续播放",
                null, {
            PrimaryConst.isMobliePlay = true
            videoStart(mLayoutManager, mItemPosition)
        })
        // Builds the loading-bar animation, which stays paused until the bottom-of-list loading
        // bar appears.
        viewAnimationMove()
    }

    override fun initListener() {
        super.initListener()
        ivYingyingSearchSearchJobBack.setOnClickExtNoFast {
            finish()
        }
        // Pull-to-refresh reloads page 1 with the same keyword or industry.
        srlYingyingSearchSearchJob.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mSearchMap["pageNum"] = "1"
                httpLoad(mSearchMap)
            }
        })
        // The top refresh only loads when the main one is not already refreshing, which avoids two
        // parallel first-page loads; onNext clears both spinners.
        srlYingyingSearchTop.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (!srlYingyingSearchSearchJob.isRefreshing) {
                    mSearchMap["pageNum"] = "1"
                    httpLoad(mSearchMap)
                }
            }
        })
        // Tapping the top overlay plays the selected video if it is not playing and not loading,
        // and pauses it otherwise. Nothing happens when there are no results or the company has no
        // video.
        viewYingyingSearchTop.setOnClickExtNoFast {
            if (mCompanyList.isNotEmpty() && !mCompanyList[mItemPosition].companyVideo.isNullOrBlank()) {
                // findViewByPosition gives null for a position that is not laid out, so this type
                // check also guards against that.
                if (mLayoutManager.findViewByPosition(mItemPosition) is RelativeLayout) {
                    val root = mLayoutManager.findViewByPosition(mItemPosition) as RelativeLayout
                    // The item layout must keep the video player as the root's first child.
                    val videoPlay = root.getChildAt(0) as JZVideoPlayerCommon
                    if (videoPlay.currentState != JZVideoPlayer.CURRENT_STATE_PLAYING) {
                        if (!videoPlay.loadingProgressBar.isShown) {
                            videoStart(mLayoutManager, mItemPosition)
                        }
                    } else {
                        videoPause()
                    }
                }
            }
        }
        // Opens the search screen on the company tab with the current keyword; onNewIntent handles
        // a relaunch that carries a new editText.
        llYingyingSearchSearchJobSearch.setOnClickExtNoFast {
            ARouter.getInstance().build("/job/search")
                    .withString("leftSelect", "公司")
                    .withString("nextEditText", editText)
                    .navigation()
        }
        // Tapping the title runs the first-page query again.
        tvYingyingSearchSearchJobTitle.setOnClickExtNoFast {
            srlYingyingSearchSearchJob.isRefreshing = true
            mSearchMap["pageNum"] = "1"
            httpLoad(mSearchMap)
        }
        mLayoutManager.setOnViewPagerListener(object : MatchLinearLayoutManager.OnViewPagerListener {
            override fun onPageRelease(isNext: Boolean, position: Int) {
            }

            // On a different page, all players are released, the new company's saved progress is
            // cleared, and its video starts from the beginning.
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                mItemPosition = position
                if (mVideoPageNum != position) {
                    JZVideoPlayer.releaseAllVideos()
                    // Indexes mCompanyList by page position, so the list must match what the
                    // adapter shows.
                    if (!mCompanyList[position].companyVideo.isNullOrBlank()) {
                        JZVideoPlayer.clearSavedProgress(this@YingyingSearchJobActivity, mCompanyList[position].companyVideo)
                        videoStart(mLayoutManager, mItemPosition)
                    }
                }
                mVideoPageNum = position
                // Reaching the bottom requests mPageNum unless a refresh or another request is
                // running; leaving the bottom hides the loading bar.
                if (isBottom) {
                    if (!srlYingyingSearchSearchJob.isRefreshing) {
                        if (mHasNextPage) {
                            // The counter rises even when a request is already in flight, which is
                            // what lets the loading bar appear on repeated bottom reaches.
                            mPositionNum += 1
                            if (mCanHttpLoad) {
                                // mPageNum already points at the next unfetched page.
                                mSearchMap["pageNum"] = mPageNum.toString()
                                httpLoad(mSearchMap)
                            }
                            if (mPositionNum > position + 1) {
                                llYingyingSearchRefresh.visibility = View.VISIBLE
                                mAnimatorSet.resume()
                            }
                        }
                    }
                } else {
                    llYingyingSearchRefresh.visibility = View.GONE
                    mAnimatorSet.pause()
                }
            }

            override fun onLayoutComplete() {
            }
        })
    }

    // Does nothing if the company has no video or its item is not laid out. On mobile data without
    // consent it shows the dialog instead of playing. Otherwise a paused or playing player is
    // resumed through JZVideoPlayer's static call, and any other state starts the video fresh.
    fun videoStart(layoutManager: MatchLinearLayoutManager, position: Int) {
        if (!mCompanyList[position].companyVideo.isNullOrBlank()) {
            if (layoutManager.findViewByPosition(position) is RelativeLayout) {
                val root = layoutManager.findViewByPosition(position) as RelativeLayout
                val videoPlay = root.getChildAt(0) as JZVideoPlayerCommon
                // isMobile reads the active network type, so Wi-Fi or no network skips the dialog.
                if (isMobile() && !PrimaryConst.isMobliePlay) {
                    if (!mDialog.isShowing) {
                        mDialog.show()
                    }
                } else {
                    if (videoPlay.currentState == JZVideoPlayer.CURRENT_STATE_PAUSE
                            || videoPlay.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) {
                        JZVideoPlayer.goOnPlayOnResume()
                    } else {
                        videoPlay.startVideo()
                    }
                }
            }
        }
    }

    // Pauses through a static JZVideoPlayer call that is not tied to a view, and only when the
    // selected company has a video.
    fun videoPause() {
        if (!mCompanyList[mItemPosition].companyVideo.isNullOrBlank()) {
            JZVideoPlayer.goOnPlayOnPause()
        }
    }

    // onResume and onPause act only when results exist, since both index mCompanyList at
    // mItemPosition.
    override fun onResume() {
        super.onResume()
        if (!mCompanyList.isEmpty()) {
            videoStart(mLayoutManager, mItemPosition)
        }
    }

    override fun onPause() {
        super.onPause()
        if (!mCompanyList.isEmpty()) {
            videoPause()
        }
    }

    // True only when an active network exists and its type is mobile; with no network it returns
    // false.
    fun isMobile(): Boolean {
        val connectivityManager: ConnectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo
        return activeNetInfo != null && activeNetInfo.type == ConnectivityManager.TYPE_MOBILE
    }

    // A new keyword replaces the industry filter: removing industyId makes the query keyword-only.
    // With pageNum "1" the response resets the lists and scrolls to the top.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        editText = intent.getStringExtra("editText")
        tvYingyingSearchSearchJob.text = editText
        mSearchMap["keyword"] = editText
        mSearchMap.remove("industyId")
        srlYingyingSearchSearchJob.isRefreshing = true
        mSearchMap["pageNum"] = "1"
        httpLoad(mSearchMap)
    }

    // The popups are recreated on each click, and these fields hold the latest ones.
    lateinit var mPopupWindowYYCompany: PopupWindowYYCompany
    lateinit var mPopupWindowYYRecommend: PopupWindowYYRecommend

    private fun initAdapter() {
        // The layout manager is created here, so the listener in initListener depends on
        // initAdapter having run first.
        mLayoutManager = MatchLinearLayoutManager(this)
        rvYingyingSearchSearchJob.layoutManager = mLayoutManager
        // The adapter shares the mCompanyList instance, so httpLoad's clear and add followed by
        // notifyDataSetChanged update the pages.
        mAdapter = CommonAdapter<SearchData>(this, R.layout.yy_activity_item, mCompanyList, { holder, t, position, _ ->
            val videoPlay = holder.getView<JZVideoPlayerCommon>(R.id.jZVideoYingyingRv)
            // Bottom margin of 39dp for the content block.
            holder.getView<View>(R.id.llYingyingRvContent).setMarginExt(null, null, null, dp2px(39))
            // The player's time labels, progress bar and fullscreen button are hidden, leaving a
            // bare video surface.
            videoPlay.currentTimeTextView.visibility = View.GONE
            videoPlay.totalTimeTextView.visibility = View.GONE
            videoPlay.progressBar.visibility = View.GONE
            videoPlay.fullscreenButton.visibility = View.GONE
            // A company with a video hides the logo image and binds the video URL and cover; a
            // company without one shows the logo instead.
            if (!mCompanyList[position].companyVideo.isNullOrBlank()) {
                holder.getView<ImageView>(R.id.ivYingyingRv).visibility = View.GONE
                videoPlay.setUp(t.companyVideo, JZVideoPlayer.SCREEN_WINDOW_NORMAL)
                ImageLoader.loader().load(this, t.companyVideoCover, videoPlay.thumbImageView,
                        null, null, false, 0f, CacheType.all)
                // Only the first item autoplays when bound, under the same mobile-data rule as
                // videoStart; later pages start from onPageSelected.
                if (position == 0) {
                    if (isMobile() && !PrimaryConst.isMobliePlay) {
                        if (!mDialog.isShowing) {
                            mDialog.show()
                        }
                    } else {
                        videoPlay.startVideo()
                    }
                }
            } else {
                ImageLoader.loader().load(this, t.logo, holder.getView<ImageView>(R.id.ivYingyingRv),
                        null, null, false, 0f, CacheType.all)
                holder.getView<ImageView>(R.id.ivYingyingRv).visibility = View.VISIBLE
            }
            // Small company logo with default_head as the placeholder.
            ImageLoader.loader().load(this, t.logo, holder.getView<ImageView>(R.id.ivYingyingRvCompanyInformation),
                    R.drawable.default_head, null, false, 0f, CacheType.all, true)
            holder.setText(R.id.tvYingyingRvCompanyName, t.companyName)
            // The label shows only when tag equals 1.
            if (t.tag == 1) {
                holder.getView<TextView>(R.id.tvYingyingRvCompanyLable).visibility = View.VISIBLE
            } else {
                holder.getView<TextView>(R.id.tvYingyingRvCompanyLable).visibility = View.GONE
            }
            if (t.name.isNullOrBlank()) {
                holder.getView<TextView>(R.id.tvYingyingRvJobName).visibility = View.GONE
            } else {
                holder.setText(R.id.tvYingyingRvJobName, t.name)
                holder.getView<TextView>(R.id.tvYingyingRvJobName).visibility = View.VISIBLE
            }
            if (t.companyNatureName.isNullOrBlank()) {
                holder.getView<TextView>(R.id.tvYingyingRvNature).visibility = View.GONE
            } else {
                holder.setText(R.id.tvYingyingRvNature, t.companyNatureName)
                holder.getView<TextView>(R.id.tvYingyingRvNature).visibility = View.VISIBLE
            }
            // Strips literal "null" text and turns slashes into spaces: "IT/null/Finance" becomes
            // "IT//Finance" and then "IT  Finance".
            mReplace = t.industyName.replace("null", "")
            mReplace = mReplace.replace("/", " ")
            holder.setText(R.id.tvYingyingRvIndustry, mReplace)
            // Both popup buttons require sign-in first. While a popup shows, this item's
            // rlYingyingRv overlay is visible, and the dismiss listener hides it again.
            holder.getView<ImageView>(R.id.ivYingyingRvCompanyInformation).setOnClickExtNoFast {
                PopupTipsUtils.isSignIn(activity) {
                    holder.getView<RelativeLayout>(R.id.rlYingyingRv).visibility = View.VISIBLE
                    // The company is read from mCompanyList at click time, using the position
                    // captured at bind time.
                    mPopupWindowYYCompany = PopupWindowYYCompany(activity, mCompanyList[position].companyId)
                    mPopupWindowYYCompany.showAtLocation(srlYingyingSearchSearchJob, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    mPopupWindowYYCompany.setOnDismissListener(object : PopupWindow.OnDismissListener {
                        override fun onDismiss() {
                            holder.getView<RelativeLayout>(R.id.rlYingyingRv).visibility = View.GONE
                        }
                    })
                }
            }
            holder.getView<LinearLayout>(R.id.ivYingyingRvInternshipJob).setOnClickExtNoFast {
                PopupTipsUtils.isSignIn(activity) {
                    holder.getView<RelativeLayout>(R.id.rlYingyingRv).visibility = View.VISIBLE
                    mPopupWindowYYRecommend = PopupWindowYYRecommend(activity, mCompanyList[position].companyId)
                    mPopupWindowYYRecommend.showAtLocation(srlYingyingSearchSearchJob, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    mPopupWindowYYRecommend.setOnDismissListener(object : PopupWindow.OnDismissListener {
                        override fun onDismiss() {
                            holder.getView<RelativeLayout>(R.id.rlYingyingRv).visibility = View.GONE
                        }
                    })
                }
            }
            // A new share dialog is created on each tap.
            holder.getView<LinearLayout>(R.id.ivYingyingRvShare).setOnClickExtNoFast {
                mShareDialog = ShareDialog()
                mShareDialog.show(activity?.supportFragmentManager)
            }
            // The same play or pause toggle as the top overlay, but for this bound position.
            holder.getView<ImageView>(R.id.ivYingyingRvVideo).setOnClickExtNoFast {
                val videoPlay = holder.getView<JZVideoPlayerCommon>(R.id.jZVideoYingyingRv)
                if (videoPlay.currentState != JZVideoPlayer.CURRENT_STATE_PLAYING) {
                    if (!videoPlay.loadingProgressBar.isShown) {
                        videoStart(mLayoutManager, position)
                    }
                } else {
                    videoPause()
                }
            }
        })
        rvYingyingSearchSearchJob.adapter = mAdapter
    }

    lateinit var mShareDialog: ShareDialog
    var mReplace = ""

    // mCanHttpLoad stays false until onNext or onError runs.
    private fun httpLoad(searchMap: HashMap<String, String>) {
        mCanHttpLoad = false
        RequestManager.getInstance().createService(ApiService::class.java)
                .search(searchMap, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<SearchBean>>(this@YingyingSearchJobActivity) {
                    override fun onNext(t: BaseBean<SearchBean>) {
                        srlYingyingSearchSearchJob.isRefreshing = false
                        srlYingyingSearchTop.isRefreshing = false
                        mAnimatorSet.pause()
                        mCanHttpLoad = true
                        llYingyingSearchRefresh.visibility = View.GONE
                        // A first-page response clears both lists, resets paging and the selected
                        // position, and scrolls back to the top.
                        if (searchMap["pageNum"] == "1") {
                            mList.clear()
                            mCompanyList.clear()
                            mPageNum = 1
                            mItemPosition = 0
                            mVideoPageNum = 0
                            mLayoutManager.scrollToPositionWithOffset(0, 0)
                        }
                        // A non-empty page keeps paging open and advances mPageNum; a null or
                        // empty page ends paging.
                        if (t.data != null && t.data?.list?.isNotEmpty() == true) {
                            mHasNextPage = true
                            val data = t.data
                            if (data != null) {
                                mList.addAll(data.list)
                                // 同一公司只保留第一条数据
                                for (item in data.list) {
                                    // idList is rebuilt for each item, so it also counts companies
                                    // added earlier in the same page. For page [A1, B1, A2] on
                                    // empty lists, A1 and B1 are added and A2 is skipped, while
                                    // mList keeps all three.
                                    if (mCompanyList.isNotEmpty()) {
                                        val idList: ArrayList<Int> = arrayListOf()
                                        for (companyList in mCompanyList) {
                                            idList.add(companyList.companyId)
                                        }
                                        if (!idList.contains(item.companyId)) {
                                            mCompanyList.add(item)
                                        }
                                    } else {
                                        mCompanyList.add(item)
                                    }
                                }
                            }
                            mPageNum++
                        } else {
                            mHasNextPage = false
                        }
                        // The empty state is judged by mList and shows a coloured header with the
                        // tips view.
                        if (mList.isEmpty()) {
                            viewYingyingSearchTopStatu.setBackgroundColor(Color.parseColor("#ff5cc2d0"))
                            rlYingyingSearchSearchJobTop.setBackgroundColor(Color.parseColor("#ff5cc2d0"))
                            llYingyingSearchTips.visibility = View.VISIBLE
                        } else {
                            viewYingyingSearchTopStatu.setBackgroundColor(Color.TRANSPARENT)
                            rlYingyingSearchSearchJobTop.setBackgroundColor(Color.TRANSPARENT)
                            llYingyingSearchTips.visibility = View.GONE
                        }
                        // Resets the loading-bar counter to the last company index.
                        mPositionNum = mCompanyList.lastIndex
                        mAdapter.notifyDataSetChanged()
                    }

                    // Clears both spinners and allows loading again; mPageNum is unchanged, so the
                    // next bottom reach retries the same page.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        srlYingyingSearchSearchJob.isRefreshing = false
                        srlYingyingSearchTop.isRefreshing = false
                        mCanHttpLoad = true
                    }
                })
    }

    lateinit var mAnimatorSet: AnimatorSet
    lateinit var mAdapter: CommonAdapter<SearchData>
    lateinit var mLayoutManager: MatchLinearLayoutManager
    lateinit var mDialog: DialogCommon

    // Two bars slide across together for 800ms, repeating forever. On a 1080px-wide screen, one
    // moves from 0 to -540 and the other from 540 to 1080. The set is started and paused at once,
    // so resume() continues it later.
    private fun viewAnimationMove() {
        val distance = activity.getScreenWidth().toFloat()
        val animatorOne = ObjectAnimator.ofFloat(viewYingyingSearchRefreshOne, "x", 0f, -(distance / 2)).setDuration(800)
        animatorOne.repeatCount = ValueAnimator.INFINITE
        val animatorTwo = ObjectAnimator.ofFloat(viewYingyingSearchRefreshTwo, "x", distance / 2, distance).setDuration(800)
        animatorTwo.repeatCount = ValueAnimator.INFINITE
        mAnimatorSet = AnimatorSet()
        mAnimatorSet.playTogether(animatorOne, animatorTwo)
        mAnimatorSet.start()
        mAnimatorSet.pause()
    }
}
