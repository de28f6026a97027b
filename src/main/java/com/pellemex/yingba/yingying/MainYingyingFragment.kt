package com.pellemex.yingba.yingying

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.jzvd.JZVideoPlayer
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.layoutrecycle.MatchLinearLayoutManager
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.imageloader.ImageLoader
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.AppInfoData
import com.pellemex.yingba.base.data.InfoData
import com.pellemex.yingba.base.utils.PopupTipsUtils
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.base.view.JZVideoPlayerCommon
import com.pellemex.yingba.base.view.PopupWindowYYCompany
import com.pellemex.yingba.base.view.PopupWindowYYRecommend
import com.pellemex.yingba.resume.view.ShareDialog
import com.pellemex.yingba.yingying.bean.YingyingMain
import com.pellemex.yingba.yingying.bean.YingyingMainBean
import com.pellemex.yingba.yingying.data.PrimaryConst
import kotlinx.android.synthetic.main.yy_fragment_main.*

/**
 * 首页“悠一”标签：所选城市的企业视频整屏翻页（api/company/recommend）；顶栏选城市（/yy/location/city，
 * 结果经 MainActivity 转到 onNewsResult）、进入发现页（/yy/search）。
 */
class MainYingyingFragment : BaseFragment() {
    lateinit var mLayoutManager: MatchLinearLayoutManager
    // The page currently playing. Starts at 0, so selecting page 0 never restarts it in
    // onPageSelected.
    var mItemPosition = 0
    private val mList = ArrayList<YingyingMain>()
    private lateinit var mAdapter: CommonAdapter<YingyingMain>
    private lateinit var mDialog: DialogCommon
    // The next page to request. It advances only after a non-empty page.
    private var mPageNum = 1
    private var mHasNextPage = true
    // Blocks overlapping requests. Cleared when a request starts and set again on success or
    // error.
    private var mCanHttpLoad = true

    override fun bindLayout() = R.layout.yy_fragment_main

    override fun initView() {
        super.initView()
        viewYingyingMainTopStatu.layoutParams.height = AppInfoData.statusHeight
        // A chosen city takes priority over the located one.
        tvYingyingMainCity.text = when {
            InfoData.cityLocalSelect.isNotBlank() -> InfoData.cityLocalSelect
            InfoData.cityLocal.isNotBlank() -> InfoData.cityLocal
            else -> "选择城市"
        }
        // 非WiFi下先询问，“继续播放”后本次运行都允许播放
        mDialog = DialogCommon(activity as Activity, "当前为非WiFi环境，已为您暂停播放！", null, "暂停播放", "继续播放", null, {
            // This flag is global. Once it is set, play() stops asking on mobile data for the rest
            // of the run.
            PrimaryConst.isMobliePlay = true
            videoStart(mLayoutManager, mItemPosition)
        })
        initAdapter()
        setRefreshAndHttpLoad()
    }

    override fun initListener() {
        super.initListener()
        tvYingyingMainCity.setOnClickExtNoFast {
            ARouter.getInstance().build("/yy/location/city").navigation(activity, REQUEST_CITY)
        }
        ivYingyingMainSearch.setOnClickExtNoFast {
            ARouter.getInstance().build("/yy/search").navigation()
        }
        srlYingyingMain.setOnRefreshListener { httpLoad(1) }
        mLayoutManager.setOnViewPagerListener(object : MatchLinearLayoutManager.OnViewPagerListener {
            override fun onPageRelease(isNext: Boolean, position: Int) {
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Players are released only when the page actually changes. Reselecting the same
                // page keeps it playing.
                if (mItemPosition != position) {
                    JZVideoPlayer.releaseAllVideos()
                    mItemPosition = position
                    videoStart(mLayoutManager, position)
                }
                // The next page loads at the bottom only when more pages exist and no request is
                // running.
                if (isBottom && mHasNextPage && mCanHttpLoad) {
                    httpLoad(mPageNum)
                }
            }

            override fun onLayoutComplete() {
            }
        })
    }

    fun setRefreshAndHttpLoad() {
        srlYingyingMain.isRefreshing = true
        httpLoad(1)
    }

    /**
     * 选城市返回：记下所选城市并按它重新加载。
     */
    fun onNewsResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CITY && resultCode == Activity.RESULT_OK) {
            // Expects a Bundle under "hotCity". Without one the result is ignored.
            val city = data?.getBundleExtra("hotCity") ?: return
            // getInt gives 0 when "id" is absent.
            InfoData.cityLocalId = city.getInt("id")
            InfoData.cityLocalSelect = city.getString("area") ?: ""
            tvYingyingMainCity.text = InfoData.cityLocalSelect
            setRefreshAndHttpLoad()
        }
    }

    fun videoStart(layoutManager: MatchLinearLayoutManager, position: Int) {
        // Positions past the list and items without a video are skipped.
        if (position < mList.size && mList[position].companyVideo.isNotBlank()) {
            // 该项不在屏幕上时取不到视图，不播放
            val root = layoutManager.findViewByPosition(position) as? RelativeLayout ?: return
            // Assumes the item root is a RelativeLayout whose first child is the player.
            play(root.getChildAt(0) as JZVideoPlayerCommon)
        }
    }

    fun videoPause() {
        // With an empty list there is nothing to pause.
        if (mList.isNotEmpty()) {
            JZVideoPlayer.goOnPlayOnPause()
        }
    }

    private fun play(videoPlay: JZVideoPlayerCommon) {
        // On mobile data without permission the dialog is shown instead. Its continue button
        // starts playback.
        if (isMobile() && !PrimaryConst.isMobliePlay) {
            if (!mDialog.isShowing) {
                mDialog.show()
            }
        } else if (videoPlay.currentState == JZVideoPlayer.CURRENT_STATE_PAUSE
                || videoPlay.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) {
            JZVideoPlayer.goOnPlayOnResume()
        } else {
            videoPlay.startVideo()
        }
    }

    private fun isMobile(): Boolean {
        val networkInfo = (mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // With no active network this is false, so play() proceeds without asking.
        return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_MOBILE
    }

    override fun onPause() {
        super.onPause()
        videoPause()
    }

    private fun initAdapter() {
        mLayoutManager = MatchLinearLayoutManager(mContext)
        rvYingyingMain.layoutManager = mLayoutManager
        mAdapter = CommonAdapter(activity, R.layout.yy_activity_item, mList, { holder, t, position, _ ->
            val videoPlay = holder.getView<JZVideoPlayerCommon>(R.id.jZVideoYingyingRv)
            videoPlay.currentTimeTextView.visibility = View.GONE
            videoPlay.totalTimeTextView.visibility = View.GONE
            videoPlay.progressBar.visibility = View.GONE
            videoPlay.fullscreenButton.visibility = View.GONE
            videoPlay.setUp(t.companyVideo, JZVideoPlayer.SCREEN_WINDOW_NORMAL)
            ImageLoader.loader().load(this, t.cover, videoPlay.thumbImageView)
            // 第一项绑定时即播放，其余项翻到时播放
            if (position == 0 && isVisible) {
                play(videoPlay)
            }
            ImageLoader.loader().load(this, t.logo, holder.getView<ImageView>(R.id.ivYingyingRvCompanyInformation), R.drawable.default_head)
            holder.setText(R.id.tvYingyingRvCompanyName, t.companyName)
            holder.getView<View>(R.id.tvYingyingRvCompanyLable).visibility = if (t.tag == 1) View.VISIBLE else View.GONE
            holder.setText(R.id.tvYingyingRvJobName, t.jobName)
            holder.setText(R.id.tvYingyingRvNature, t.natureName)
            // Drops "null" text and turns slashes into spaces. For example, "IT/null" becomes "IT
            // ".
            holder.setText(R.id.tvYingyingRvIndustry, t.industryName.replace("null", "").replace("/", " "))
            holder.getView<View>(R.id.ivYingyingRvInternshipJob).visibility = if (t.isJob == 1) View.VISIBLE else View.GONE
            holder.getView<ImageView>(R.id.ivYingyingRvCompanyInformation).setOnClickExtNoFast {
                // Both popups open only for a signed-in user.
                PopupTipsUtils.isSignIn(activity!!) {
                    showPopup(holder.getView<RelativeLayout>(R.id.rlYingyingRv), PopupWindowYYCompany(activity!!, t.companyId))
                }
            }
            holder.getView<LinearLayout>(R.id.ivYingyingRvInternshipJob).setOnClickExtNoFast {
                PopupTipsUtils.isSignIn(activity!!) {
                    showPopup(holder.getView<RelativeLayout>(R.id.rlYingyingRv), PopupWindowYYRecommend(activity!!, t.companyId))
                }
            }
            holder.getView<LinearLayout>(R.id.ivYingyingRvShare).setOnClickExtNoFast {
                ShareDialog().show(activity?.supportFragmentManager)
            }
            holder.getView<ImageView>(R.id.ivYingyingRvVideo).setOnClickExtNoFast {
                // The tap toggles playback. While the loading spinner shows, a tap is ignored.
                if (videoPlay.currentState != JZVideoPlayer.CURRENT_STATE_PLAYING) {
                    if (!videoPlay.loadingProgressBar.isShown) {
                        videoStart(mLayoutManager, position)
                    }
                } else {
                    videoPause()
                }
            }
        })
        rvYingyingMain.adapter = mAdapter
    }

    // 弹窗显示时盖上该项的遮罩，关闭时去掉
    private fun showPopup(shade: RelativeLayout, popup: android.widget.PopupWindow) {
        // The shade is shown before the popup opens, and the dismiss listener hides it again.
        shade.visibility = View.VISIBLE
        popup.showAtLocation(srlYingyingMain, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        popup.setOnDismissListener { shade.visibility = View.GONE }
    }

    private fun httpLoad(pageNum: Int) {
        mCanHttpLoad = false
        RequestManager.getInstance().createService(ApiService::class.java)
                .yyMain(pageNum, 0, InfoData.cityLocalId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<YingyingMainBean>>(this) {
                    override fun onNext(t: BaseBean<YingyingMainBean>) {
                        srlYingyingMain.isRefreshing = false
                        mCanHttpLoad = true
                        // Page 1 means a refresh. Players, the list and the paging state are
                        // reset, and the view scrolls to the top before the new items are added.
                        if (pageNum == 1) {
                            JZVideoPlayer.releaseAllVideos()
                            mList.clear()
                            mPageNum = 1
                            mItemPosition = 0
                            mLayoutManager.scrollToPositionWithOffset(0, 0)
                        }
                        val list = t.data?.list
                        // 空页表示没有下一页
                        mHasNextPage = !list.isNullOrEmpty()
                        if (list != null && list.isNotEmpty()) {
                            mList.addAll(list)
                            // The page number advances only when data arrived, so the same page is
                            // retried after an empty result or an error.
                            mPageNum++
                        }
                        // The tips view shows only when the whole list is empty.
                        llYingyingMainTips.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        srlYingyingMain.isRefreshing = false
                        mCanHttpLoad = true
                    }
                })
    }

    companion object {
        /**
         * Request code for city selection. The result is delivered through onNewsResult.
         */
        const val REQUEST_CITY = 151
    }
}
