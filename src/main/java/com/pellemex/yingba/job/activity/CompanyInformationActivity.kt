/*
 * Shows a company's detail screen as a ViewPager of up to three pages (video, introduction, jobs),
 * with a tab bar, a header video player and overflow menus for sharing, reporting, shielding and
 * job filters. The isVideo route argument decides which pages exist and which one opens first.
 * setVisibility keeps the tab highlight, the header views and playback in step with the page
 * shown, and onPageSelected maps pager positions back to those tab numbers. Playback runs from
 * httpLoad, which fetches the video URL, into videoStart and videoPause, which share the saved
 * position mPlayingPos and the mobile-network confirmation dialog. Menu choices open other routes
 * for a result, and onActivityResult pushes filters into the job fragment or records the shield
 * value that is returned on exit.
 */
package com.pellemex.yingba.job.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.FragmentAdapter
import com.app.common.extensions.getStatusBarHeight
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.extensions.statusTranslucent
import com.app.common.imageloader.ImageLoader
import com.app.common.rxbus2.RxBus
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.event.EventCompanyInfo
import com.pellemex.yingba.base.utils.HiddenAndShowAnimUtils
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.job.bean.CompanyVideoBean
import com.pellemex.yingba.job.fragment.CompanyInformationJobFragment
import com.pellemex.yingba.job.fragment.CompanyInformationVideoFragment
import com.pellemex.yingba.resume.view.ShareDialog
import com.pellemex.yingba.yingying.data.PrimaryConst

@Route(path = "/company/information")
class CompanyInformationActivity : BaseActivity(true) {
    /**
     * Company the screen is about; it goes into every request, share link, menu route and returned
     * result, and stays 0 if the route supplies nothing.
     */
    @Autowired
    @JvmField
    var companyId = 0
    private lateinit var mShareDialog: ShareDialog
    /**
     * Starts empty and is set only when httpLoad receives a video; the play event treats a blank
     * value as "not fetched yet" and loads instead of starting.
     */
    private var mVideoUrl: String? = ""
    private lateinit var mFragmentList: ArrayList<Fragment>
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Tab number currently shown (1 video, 2 introduction, 3 jobs), independent of pager position;
     * it starts at 0, so the first setVisibility call never returns early, and the menu handlers
     * read it to decide which menu to open or close.
     */
    private var mItemCur = 0
    /**
     * Layout mode read throughout: 1 and 3 build three pages and open on video or jobs, while 2
     * and 0 build two pages without video and open on jobs or introduction.
     */
    @Autowired
    @JvmField
    var isVideo = 0
    /**
     * -1 means no shield result has come back; request 56 sets it, and every exit path returns it
     * to the caller only when it differs from -1.
     */
    private var mShield = -1
    /**
     * Stays 0 until httpLoad delivers a video; it is sent to the report screen.
     */
    private var mVideoId = 0
    /**
     * The video fragment is kept as a field because setVisibility and onResume read its mIsPlaying
     * flag to decide whether to resume.
     */
    private lateinit var mCompanyInformationVideoFragment: CompanyInformationVideoFragment
    /**
     * The job fragment is kept as a field because the share, filter and result code read its bean,
     * mMap and filter fields.
     */
    private lateinit var mCompanyInformationJobFragment: CompanyInformationJobFragment

    override fun initTop() {
        super.initTop()
        // Works together with initView, which sizes the top spacer to the status-bar height.
        statusTranslucent()
    }

    override fun bindLayout(): Int {
        return R.layout.job_activity_companyinformation
    }

    override fun initData() {
        super.initData()
        // Both fragments are built once here and reused in the page list; the list order is what
        // the tab-to-index arithmetic elsewhere relies on.
        mCompanyInformationVideoFragment = ARouter.getInstance().build("/company/fm_information_video").navigation() as CompanyInformationVideoFragment
        mCompanyInformationJobFragment = ARouter.getInstance().build("/company/fm_information_job").withInt("companyId", companyId).navigation() as CompanyInformationJobFragment
        mFragmentList = ArrayList()
        // Three-page order is video 0, introduction 1, jobs 2; the two-page order drops video, so
        // introduction is 0 and jobs is 1.
        when (isVideo) {
            1, 3 -> {
                mFragmentList.add(mCompanyInformationVideoFragment)
                mFragmentList.add(ARouter.getInstance().build("/company/fm_information_introduce").withInt("companyId", companyId).navigation() as Fragment)
                mFragmentList.add(mCompanyInformationJobFragment)
            }
            else -> {
                mFragmentList.add(ARouter.getInstance().build("/company/fm_information_introduce").withInt("companyId", companyId).navigation() as Fragment)
                mFragmentList.add(mCompanyInformationJobFragment)
            }
        }

    }

    override fun initView() {
        super.initView()
        val statusbarHeight = getStatusBarHeight().toInt()
        // Fills the strip above the header with the status-bar height; setVisibility hides it on
        // the video tab and shows it on the others.
        findViewById<LinearLayout>(R.id.llCompanyInformationTopState).layoutParams.height = statusbarHeight
        // Needs mFragmentList, so initData must already have run.
        initAdapter()
        // Picks the starting tab and page; setVisibility runs before currentItem is set, so the
        // onPageSelected call that follows finds the same tab and returns early.
        when (isVideo) {
            1 -> {
                // mIsFirst 1 makes the first setVisibility(1) fetch the video through httpLoad.
                mIsFirst = 1
                setVisibility(1)
                findViewById<ViewPager>(R.id.vpCompanyInformation).currentItem = 0
            }
            // With only two pages, index 1 is the job page, which matches tab 3.
            2 -> {
                mIsFirst = 2
                findViewById<RelativeLayout>(R.id.rlCompanyInformationVideo).visibility = View.GONE
                setVisibility(3)
                findViewById<ViewPager>(R.id.vpCompanyInformation).currentItem = 1
            }
            3 -> {
                // Any value other than 1 keeps a later setVisibility(1) from calling httpLoad; the
                // video is then fetched only when the play event finds mVideoUrl blank.
                mIsFirst = 3
                setVisibility(3)
                findViewById<ViewPager>(R.id.vpCompanyInformation).currentItem = 2
            }
            // Introduction is page 0 in the two-page list, and the video header is hidden because
            // no video page exists.
            0 -> {
                mIsFirst = 1
                findViewById<RelativeLayout>(R.id.rlCompanyInformationVideo).visibility = View.GONE
                setVisibility(2)
                findViewById<ViewPager>(R.id.vpCompanyInformation).currentItem = 0
            }
        }

        // mDialog is assigned only here, and videoStart reads it, so a start path must not run
        // before this line; its confirm action sets the mobile-play flag first, so the videoStart
        // call that follows passes the network check.
        mDialog = DialogCommon(activity as Activity, "当前为非WiFi环境，已为您暂停播放！", null, "暂停播放", "继续播放", null, {
            // 继续播放
            PrimaryConst.isMobliePlay = true
            // Sets the path again before starting.
            findViewById<VideoView>(R.id.videoViewCompanyInformation).setVideoPath(mVideoUrl)
            videoStart()
        })
    }

    override fun initListener() {
        super.initListener()
        // Same exit as the TopView back and onBackPressed: the shield result is attached only
        // after a shield choice has come back.
        findViewById<ImageButton>(R.id.ibCompanyInformationBack).setOnClickExtNoFast {
            if (mShield != -1) {
                val intent = Intent()
                intent.putExtra("companyId", companyId)
                intent.putExtra("shield", mShield)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }
        // The overlay's visibility is chosen from menu one's state before the toggle, so it
        // appears when the menu opens and disappears when it closes.
        findViewById<TextView>(R.id.tvCompanyInformationMore).setOnClickExtNoFast {
            if (!findViewById<RelativeLayout>(R.id.llCompanyInformationMoreMenuOne).isShown) {
                findViewById<LinearLayout>(R.id.llCompanyInformationMoreMenuOther).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.llCompanyInformationMoreMenuOther).visibility = View.GONE
            }
            HiddenAndShowAnimUtils.newInstance(this@CompanyInformationActivity, findViewById<RelativeLayout>(R.id.llCompanyInformationMoreMenuOne), null, 82).toggle()
        }
        // Tapping the overlay closes whichever menu is open by clicking that menu's opener again:
        // tvCompanyInformationMore on tab 1, otherwise the TopView's right text.
        findViewById<LinearLayout>(R.id.llCompanyInformationMoreMenuOther).setOnClickExtNoFast {
            when (mItemCur) {
                1 -> {
                    findViewById<TextView>(R.id.tvCompanyInformationMore).performClick()
                }
                else -> {
                    findViewById<TopView>(R.id.topViewCompanyInformation).findViewById<TextView>(R.id.tvTopRightTxt).performClick()
                }
            }
        }
        // Each menu action first clicks its opener again, which closes the menu and hides the
        // overlay before the action runs.
        findViewById<TextView>(R.id.tvCompanyInformationMoreMenuOneShare).setOnClickExtNoFast {
            findViewById<TextView>(R.id.tvCompanyInformationMore).performClick()
            mShareDialog = ARouter.getInstance().build("/dialog/share")
                    .with(Bundle().apply {
                        putString("share_url", "http://www.company-share.example/web/ge/company/particulars?id=$companyId")
                        // The title and thumbnail come from the job fragment's bean, so sharing
                        // shows that fragment's company name and logo.
                        putString("share_title", getString(R.string.share_yy_title, mCompanyInformationJobFragment.mCompanyInformationJobBean.name))
                        putString("share_desc", getString(R.string.share_yy_describe))
                        putString("share_thumbUrl", mCompanyInformationJobFragment.mCompanyInformationJobBean.logo)
                    })
                    .navigation() as ShareDialog
            mShareDialog.show(activity.supportFragmentManager)
        }
        findViewById<TextView>(R.id.tvCompanyInformationMoreMenuOneReport).setOnClickExtNoFast {
            findViewById<TextView>(R.id.tvCompanyInformationMore).performClick()
            // The report screen gets mVideoId, which is 0 if no video has loaded; request code 55
            // is matched in onActivityResult.
            ARouter.getInstance().build("/job/morereport")
                    .withInt("videoId", mVideoId)
                    .navigation(this@CompanyInformationActivity, 55)
        }
        findViewById<TopView>(R.id.topViewCompanyInformation).setBackClickListener {
            if (mShield != -1) {
                val intent = Intent()
                intent.putExtra("companyId", companyId)
                intent.putExtra("shield", mShield)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }
        // Tab 2 opens menu two (share, shield) and tab 3 opens menu three (share, address, job,
        // salary); on tab 1 the right text does nothing.
        findViewById<TopView>(R.id.topViewCompanyInformation).setRightTxtClickListener {
            if (mItemCur == 2) {
                if (!findViewById<RelativeLayout>(R.id.llCompanyInformationMoreMenuTwo).isShown) {
                    findViewById<LinearLayout>(R.id.llCompanyInformationMoreMenuOther).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.llCompanyInformationMoreMenuOther).visibility = View.GONE
                }
                HiddenAndShowAnimUtils.newInstance(this@CompanyInformationActivity, findViewById<RelativeLayout>(R.id.llCompanyInformationMoreMenuTwo), null, 82).toggle()
            } else if (mItemCur == 3) {
                if (!findViewById<RelativeLayout>(R.id.llCompanyInformationMoreMenuThree).isShown) {
                    findViewById<LinearLayout>(R.id.llCompanyInformationMoreMenuOther).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.llCompanyInformationMoreMenuOther).visibility = View.GONE
                }
                HiddenAndShowAnimUtils.newInstance(this@CompanyInformationActivity, findViewById<RelativeLayout>(R.id.llCompanyInformationMoreMenuThree), null, 148).toggle()
            }
        }
        findViewById<TextView>(R.id.tvCompanyInformationMoreMenuTwoShare).setOnClickExtNoFast {
            findViewById<TopView>(R.id.topViewCompanyInformation).findViewById<TextView>(R.id.tvTopRightTxt).performClick()
            mShareDialog = ARouter.getInstance().build("/dialog/share")
                    .with(Bundle().apply {
                        putString("share_url", "http://www.company-share.example/web/ge/company/particulars?id=" + companyId)
                        putString("share_title", getString(R.string.share_yy_title, mCompanyInformationJobFragment.mCompanyInformationJobBean.name))
                        putString("share_desc", getString(R.string.share_yy_describe))
                        putString("share_thumbUrl", mCompanyInformationJobFragment.mCompanyInformationJobBean.logo)
                    })
                    .navigation() as ShareDialog
            mShareDialog.show(activity?.supportFragmentManager)
        }
        findViewById<TextView>(R.id.tvCompanyInformationMoreMenuTwoShield).setOnClickExtNoFast {
            findViewById<TopView>(R.id.topViewCompanyInformation).findViewById<TextView>(R.id.tvTopRightTxt).performClick()
            // Request code 56 brings back the shield value stored in mShield.
            ARouter.getInstance().build("/company/information_moreshield")
                    .withInt("companyId", companyId)
                    .navigation(this@CompanyInformationActivity, 56)
        }
        findViewById<TextView>(R.id.tvCompanyInformationMoreMenuThreeShare).setOnClickExtNoFast {
            findViewById<TopView>(R.id.topViewCompanyInformation).findViewById<TextView>(R.id.tvTopRightTxt).performClick()
            mShareDialog = ARouter.getInstance().build("/dialog/share")
                    .with(Bundle().apply {
                        putString("share_url", "http://www.company-share.example/web/ge/company/particulars?id=" + companyId)
                        putString("share_title", getString(R.string.share_yy_title, mCompanyInformationJobFragment.mCompanyInformationJobBean.name))
                        putString("share_desc", getString(R.string.share_yy_describe))
                        putString("share_thumbUrl", mCompanyInformationJobFragment.mCompanyInformationJobBean.logo)
                    })
                    .navigation() as ShareDialog
            mShareDialog.show(activity?.supportFragmentManager)
        }
        findViewById<TextView>(R.id.tvCompanyInformationMoreMenuThreeAdress).setOnClickExtNoFast {
            findViewById<TopView>(R.id.topViewCompanyInformation).findViewById<TextView>(R.id.tvTopRightTxt).performClick()
            // typeId 1, 2 or 3 chooses the filter list on the next screen; all three share request
            // code 54, and its result is applied in onActivityResult.
            ARouter.getInstance().build("/company/information_morenext")
                    .withInt("companyId", companyId)
                    .withInt("typeId", 1)
                    .withObject("map", mCompanyInformationJobFragment.mMap)
                    .navigation(this@CompanyInformationActivity, 54)
        }
        findViewById<TextView>(R.id.tvCompanyInformationMoreMenuThreeJob).setOnClickExtNoFast {
            findViewById<TopView>(R.id.topViewCompanyInformation).findViewById<TextView>(R.id.tvTopRightTxt).performClick()
            ARouter.getInstance().build("/company/information_morenext")
                    .withInt("companyId", companyId)
                    .withInt("typeId", 2)
                    .withObject("map", mCompanyInformationJobFragment.mMap)
                    .navigation(this@CompanyInformationActivity, 54)
        }
        findViewById<TextView>(R.id.tvCompanyInformationMoreMenuThreeSalary).setOnClickExtNoFast {
            findViewById<TopView>(R.id.topViewCompanyInformation).findViewById<TextView>(R.id.tvTopRightTxt).performClick()
            ARouter.getInstance().build("/company/information_morenext")
                    .withInt("companyId", companyId)
                    .withInt("typeId", 3)
                    .withObject("map", mCompanyInformationJobFragment.mMap)
                    .navigation(this@CompanyInformationActivity, 54)
        }
        // These header buttons use the fixed indices 0 to 2, which match only the three-page
        // layout.
        findViewById<TextView>(R.id.tvCompanyInformationVideoVideo).setOnClickExtNoFast {
            setVisibility(1)
            findViewById<ViewPager>(R.id.vpCompanyInformation).currentItem = 0
        }
        findViewById<TextView>(R.id.tvCompanyInformationIntroduceVideo).setOnClickExtNoFast {
            setVisibility(2)
            findViewById<ViewPager>(R.id.vpCompanyInformation).currentItem = 1
        }
        findViewById<TextView>(R.id.tvCompanyInformationJobVideo).setOnClickExtNoFast {
            setVisibility(3)
            findViewById<ViewPager>(R.id.vpCompanyInformation).currentItem = 2
        }
        findViewById<TextView>(R.id.tvCompanyInformationVideo).setOnClickExtNoFast {
            setVisibility(1)
            findViewById<ViewPager>(R.id.vpCompanyInformation).currentItem = 0
        }
        // In the two-page layout each index is one lower; for example, introduction is index 1
        // with video and index 0 without it.
        findViewById<TextView>(R.id.tvCompanyInformationIntroduce).setOnClickExtNoFast {
            setVisibility(2)
            if (isVideo == 1 || isVideo == 3) {
                findViewById<ViewPager>(R.id.vpCompanyInformation).currentItem = 1
            } else {
                findViewById<ViewPager>(R.id.vpCompanyInformation).currentItem = 0
            }
        }
        findViewById<TextView>(R.id.tvCompanyInformationJob).setOnClickExtNoFast {
            setVisibility(3)
            if (isVideo == 1 || isVideo == 3) {
                findViewById<ViewPager>(R.id.vpCompanyInformation).currentItem = 2
            } else {
                findViewById<ViewPager>(R.id.vpCompanyInformation).currentItem = 1
            }
        }
        findViewById<ViewPager>(R.id.vpCompanyInformation).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Turns the position into a tab number: with video, position 2 gives tab 3; without
            // video, position 0 gives tab 2. When a tab click has already called setVisibility,
            // this repeat call returns early.
            override fun onPageSelected(position: Int) {
                if (isVideo == 1 || isVideo == 3) {
                    setVisibility(position + 1)
                } else {
                    setVisibility(position + 2)
                }
            }

        })
        // Lets the fragments control the header player through the bus; each case builds a new
        // event and matches by equality, so this relies on EventCompanyInfo's equals.
        addSubscription(RxBus.toFlowable().subscribe({ any ->
            when (any) {
                EventCompanyInfo(EventCompanyInfo.TYPE_SHOW_VIDEO_PAUSE) -> {
                    findViewById<VideoView>(R.id.videoViewCompanyInformation)?.apply {
                        if (isPlaying) {
                            videoPause()
                        }
                    }
                }
                EventCompanyInfo(EventCompanyInfo.TYPE_SHOW_VIDEO_PLAY) -> {
                    // Sets the mobile-play flag before loading, so playback after the fetch skips
                    // the network dialog; httpLoad itself starts the video when it succeeds.
                    if (mVideoUrl.isNullOrBlank()) {
                        PrimaryConst.isMobliePlay = true
                        httpLoad(companyId)
                    } else {
                        videoStart()
                    }
                }
            }
        }))
    }

    private fun initAdapter() {
        mAdapter = FragmentAdapter(supportFragmentManager, mFragmentList)
        findViewById<ViewPager>(R.id.vpCompanyInformation).adapter = mAdapter
        // Each limit equals the page count, so swiping never destroys a page and every fragment
        // keeps its state.
        if (isVideo == 1 || isVideo == 3) {
            findViewById<ViewPager>(R.id.vpCompanyInformation).offscreenPageLimit = 3
        } else {
            findViewById<ViewPager>(R.id.vpCompanyInformation).offscreenPageLimit = 2
        }
    }

    /**
     * Fetches the company video; only a response with a non-null video changes anything. It stores
     * the URL and id, shows the cover with a default image, sets the path and starts playback.
     * Otherwise mVideoUrl stays blank, and a later play event tries again.
     */
    private fun httpLoad(companyId: Int) {
        RequestManager.getInstance().createService(ApiService::class.java)
                .companyInformationVideo(companyId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<CompanyVideoBean>>(this@CompanyInformationActivity) {
                    override fun onNext(t: BaseBean<CompanyVideoBean>) {
                        t.data?.video?.let {
                            mVideoUrl = it.companyVideo
                            mVideoId = it.id
                            ImageLoader.loader()
                                    .load(this@CompanyInformationActivity, it.cover, findViewById(R.id.ivCompanyInformation), R.drawable.default_bitmap)
                            findViewById<VideoView>(R.id.videoViewCompanyInformation).setVideoPath(it.companyVideo)
                            videoStart()
                        }
                    }
                })
    }

    private lateinit var mDialog: DialogCommon
    /**
     * Position saved by videoPause("1") in onPause; videoStart seeks to it once and then clears
     * it.
     */
    private var mPlayingPos = 0
    /**
     * Applies one tab state: 1 shows the video header and hides the menu bar and TopView, while 2
     * and 3 do the reverse and pause playback. Setting the same tab twice returns at once, which
     * keeps repeated calls from the click and the page-change listener from loading or pausing
     * twice.
     */
    private fun setVisibility(num: Int) {
        if (mItemCur == num) {
            return
        }
        mItemCur = num
        when (num) {
            1 -> {
                findViewById<TextView>(R.id.tvCompanyInformationVideo).setTextColor(Color.parseColor("#ff5cc2d0"))
                findViewById<TextView>(R.id.tvCompanyInformationIntroduce).setTextColor(Color.parseColor("#ff666666"))
                findViewById<TextView>(R.id.tvCompanyInformationJob).setTextColor(Color.parseColor("#ff666666"))
                findViewById<View>(R.id.viewCompanyInformationMenuOne).visibility = View.VISIBLE
                findViewById<View>(R.id.viewCompanyInformationMenuTwo).visibility = View.INVISIBLE
                findViewById<View>(R.id.viewCompanyInformationMenuThree).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.llCompanyInformationMenu).visibility = View.GONE
                findViewById<TopView>(R.id.topViewCompanyInformation).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlCompanyInformation).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivCompanyInformationVideoStartOrPause).visibility = View.VISIBLE
                // The first visit loads the video and clears the flag; later visits resume only if
                // the video fragment reports it was playing.
                if (mIsFirst == 1) {
                    httpLoad(companyId)
                    mIsFirst = 0
                } else {
                    if (mCompanyInformationVideoFragment.mIsPlaying) {
                        videoStart()
                    }
                }
                findViewById<LinearLayout>(R.id.llCompanyInformationTopState).visibility = View.INVISIBLE
            }
            2 -> {
                findViewById<TextView>(R.id.tvCompanyInformationVideo).setTextColor(Color.parseColor("#ff666666"))
                findViewById<TextView>(R.id.tvCompanyInformationIntroduce).setTextColor(Color.parseColor("#ff5cc2d0"))
                findViewById<TextView>(R.id.tvCompanyInformationJob).setTextColor(Color.parseColor("#ff666666"))
                findViewById<View>(R.id.viewCompanyInformationMenuOne).visibility = View.INVISIBLE
                findViewById<View>(R.id.viewCompanyInformationMenuTwo).visibility = View.VISIBLE
                findViewById<View>(R.id.viewCompanyInformationMenuThree).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.llCompanyInformationMenu).visibility = View.VISIBLE
                findViewById<TopView>(R.id.topViewCompanyInformation).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlCompanyInformation).visibility = View.GONE
                // Called without a record, so any saved position is dropped and the next start
                // does not seek.
                videoPause()
                findViewById<LinearLayout>(R.id.llCompanyInformationTopState).visibility = View.VISIBLE
            }
            3 -> {
                findViewById<TextView>(R.id.tvCompanyInformationVideo).setTextColor(Color.parseColor("#ff666666"))
                findViewById<TextView>(R.id.tvCompanyInformationIntroduce).setTextColor(Color.parseColor("#ff666666"))
                findViewById<TextView>(R.id.tvCompanyInformationJob).setTextColor(Color.parseColor("#ff5cc2d0"))
                findViewById<View>(R.id.viewCompanyInformationMenuOne).visibility = View.INVISIBLE
                findViewById<View>(R.id.viewCompanyInformationMenuTwo).visibility = View.INVISIBLE
                findViewById<View>(R.id.viewCompanyInformationMenuThree).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llCompanyInformationMenu).visibility = View.VISIBLE
                findViewById<TopView>(R.id.topViewCompanyInformation).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlCompanyInformation).visibility = View.GONE
                videoPause()
                findViewById<LinearLayout>(R.id.llCompanyInformationTopState).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Does nothing when the player is missing or already playing. On mobile data without the
     * mobile-play flag it shows the confirm dialog once instead of playing.
     */
    private fun videoStart() {
        if (findViewById<VideoView>(R.id.videoViewCompanyInformation) != null && !findViewById<VideoView>(R.id.videoViewCompanyInformation).isPlaying) {
            if (isMobile() && !PrimaryConst.isMobliePlay) {
                if (!mDialog.isShowing) {
                    mDialog.show()
                }
            } else {
                // Starting is skipped while the progress bar is visible, so repeated calls during
                // loading do not restart the player.
                if (!findViewById<ProgressBar>(R.id.pbCompanyInformation).isShown) {
                    findViewById<VideoView>(R.id.videoViewCompanyInformation).start()
                    // Restores the position saved in onPause; for example, a pause at 12000 ms
                    // seeks there and resets the value to 0, so the next start does not seek
                    // again.
                    if (mPlayingPos > 0) {
                        findViewById<VideoView>(R.id.videoViewCompanyInformation).seekTo(mPlayingPos)
                        mPlayingPos = 0
                    }
                    findViewById<ImageView>(R.id.ivCompanyInformationVideoStartOrPause).visibility = View.GONE
                    // If playback has not begun yet, the progress bar stays up until the prepared
                    // listener below hides it along with the cover.
                    if (findViewById<VideoView>(R.id.videoViewCompanyInformation).isPlaying) {
                        findViewById<ProgressBar>(R.id.pbCompanyInformation).visibility = View.GONE
                    } else {
                        findViewById<ProgressBar>(R.id.pbCompanyInformation).visibility = View.VISIBLE
                    }
                    // Once prepared, hide the loading indicator and the cover image
                    findViewById<VideoView>(R.id.videoViewCompanyInformation).setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(mp: MediaPlayer) {
                            findViewById<ProgressBar>(R.id.pbCompanyInformation).visibility = View.GONE
                            findViewById<ImageView>(R.id.ivCompanyInformation).visibility = View.GONE
                        }
                    })
                }
            }
        }
    }

    /**
     * Pauses and records the current position if playing. A blank record then discards that
     * position, while a non-blank record (from onPause) keeps it for the next start and puts the
     * cover image back.
     */
    private fun videoPause(record: String? = null) {
        if (findViewById<VideoView>(R.id.videoViewCompanyInformation) != null) {
            if (findViewById<VideoView>(R.id.videoViewCompanyInformation).isPlaying) {
                mPlayingPos = findViewById<VideoView>(R.id.videoViewCompanyInformation).currentPosition
                findViewById<VideoView>(R.id.videoViewCompanyInformation).pause()
                findViewById<ImageView>(R.id.ivCompanyInformationVideoStartOrPause).visibility = View.VISIBLE
            }
        }
        if (record.isNullOrBlank()) {
            mPlayingPos = 0
        } else {
            findViewById<ImageView>(R.id.ivCompanyInformation).visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Kept in the companion, so every instance of this screen shares it: 1 means fetch the
         * video on the next video-tab visit, 0 means already fetched, and 2 or 3 come from
         * initView; onDestroy resets it to 0.
         */
        var mIsFirst = 0
    }

    override fun onResume() {
        super.onResume()
        // Resumes only on the video tab and only if the video fragment says it was playing.
        if (mItemCur == 1) {
            if (mCompanyInformationVideoFragment.mIsPlaying) {
                videoStart()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Passes a record so the position survives the pause and the cover image shows while the
        // screen is hidden.
        videoPause("1")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared flag so a later instance does not inherit it.
        mIsFirst = 0
    }

    /**
     * Replaces the default back behaviour with the same result-then-finish exit as the back
     * buttons.
     */
    override fun onBackPressed() {
        if (mShield != -1) {
            val intent = Intent()
            intent.putExtra("companyId", companyId)
            intent.putExtra("shield", mShield)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 54 is the filter screen, 55 the report screen and 56 the shield screen; non-OK results
        // are ignored.
        when {
            requestCode == 54 && resultCode == Activity.RESULT_OK -> {
                // An OK result without an Intent throws here.
                data ?: throw NullPointerException()
                // Only the first non-zero extra is applied. For example, cityId 5 gives cityId 5
                // with ability, salary and select reset to 0; a non-zero select alone changes only
                // select; all zero clears the three ids and leaves select as it was.
                when {
                    data.getIntExtra("cityId", 0) != 0 -> {
                        mCompanyInformationJobFragment.cityId = data.getIntExtra("cityId", 0)
                        mCompanyInformationJobFragment.abilityId = 0
                        mCompanyInformationJobFragment.salaryId = 0
                        mCompanyInformationJobFragment.select = 0
                    }
                    data.getIntExtra("abilityId", 0) != 0 -> {
                        mCompanyInformationJobFragment.cityId = 0
                        mCompanyInformationJobFragment.abilityId = data.getIntExtra("abilityId", 0)
                        mCompanyInformationJobFragment.salaryId = 0
                        mCompanyInformationJobFragment.select = 0
                    }
                    data.getIntExtra("salaryId", 0) != 0 -> {
                        mCompanyInformationJobFragment.cityId = 0
                        mCompanyInformationJobFragment.abilityId = 0
                        mCompanyInformationJobFragment.salaryId = data.getIntExtra("salaryId", 0)
                        mCompanyInformationJobFragment.select = 0
                    }
                    data.getIntExtra("select", 0) != 0 -> {
                        mCompanyInformationJobFragment.select = data.getIntExtra("select", 0)
                    }
                    else -> {
                        mCompanyInformationJobFragment.cityId = 0
                        mCompanyInformationJobFragment.abilityId = 0
                        mCompanyInformationJobFragment.salaryId = 0
                    }
                }
                // Reloads the job list with the filters set above.
                mCompanyInformationJobFragment.setSwipeRefreshAndHttp()
            }
            requestCode == 55 && resultCode == Activity.RESULT_OK -> {

            }
            requestCode == 56 && resultCode == Activity.RESULT_OK -> {
                data ?: throw NullPointerException()
                // Falls back to -1 when the extra is missing, which the exit paths treat as no
                // shield result.
                mShield = data.getIntExtra("shield", -1)
            }
        }
    }

    /**
     * 判断网络是否是运营商网络 这里包括2g，3g，4g
     * @return 判断网络是否是运营商网络
     */
    private fun isMobile(): Boolean {
        // Returns false when there is no active network, so videoStart then tries to play without
        // asking.
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_MOBILE
    }
}
