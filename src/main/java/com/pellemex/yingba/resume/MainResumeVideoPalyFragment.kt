/*
 * Shows the user's video resume: it plays the resume video and fills in the avatar, expected
 * industries and cities, first education entry and resume ID from the shared
 * ResumeTxtData.resumeTxtBean. setViewValue does all the drawing; it runs 200 ms after onResume or
 * onLazyLoad, and again after getData reloads the shared bean when an EventResumeVideoMain of type
 * 12 arrives. The play source starts as the network URL, then becomes the recorded local file if
 * that file exists, then the cache proxy URL if one is returned. If playback fails, the error
 * listener falls back to the network URL. mIsPause is shared by the tap toggle, videoStart and
 * videoPause, and onPause and onLazyClear pause and hide the player.
 */
package com.pellemex.yingba.resume

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.extensions.joinExt
import com.app.common.extensions.setMarginExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.imageloader.CacheType
import com.app.common.imageloader.ImageLoader
import com.app.common.logger.Logger
import com.app.common.rxbus2.RxBus
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.constant.ConstFrgmentTag
import com.pellemex.yingba.base.data.AppInfoData
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.event.EventMain
import com.pellemex.yingba.base.event.EventResumeMain
import com.pellemex.yingba.base.event.EventResumeVideoMain
import com.pellemex.yingba.resume.bean.ResumeTxtBean
import com.pellemex.yingba.resume.view.ShareDialog
import kotlinx.android.synthetic.main.resume_fragment_main_videopaly.*
import java.io.File

/**
 * 简历（视频展示）
 */
@Route(path = "/resume/fm_video_paly")
class MainResumeVideoPalyFragment : BaseFragment() {

    /**
     * Re-read from ResumeTxtData on every setViewValue call, so it always mirrors the shared bean
     * at the last redraw.
     */
    private var resume: ResumeTxtBean? = null//简历详情数据（文字+视频合并）
    /**
     * Last network video URL applied; setViewValue only rebuilds the player when the resume's URL
     * differs from this, and videoStart refuses to start while it is blank.
     */
    private var mVideoUrl: String? = null//视频URL
    private var mUserImgUrl: String? = null//头像URL
    private var mVideoThumb: String? = null//视频缩略图URL
    /**
     * Source actually handed to videoView; the error listener compares it with mVideoUrl to decide
     * whether a network fallback is still possible.
     */
    private var mUrlFinal: String? = null//最终使用的URL
    /**
     * True after videoPause and false after videoStart; the ivTrans tap reads it to pick the
     * opposite action.
     */
    private var mIsPause: Boolean = false//是否暂停

    override fun bindLayout(): Int {
        return R.layout.resume_fragment_main_videopaly
    }

    override fun onResume() {
        super.onResume()
        // The 200 ms delay lets the view settle first, and the view is shown again only when both
        // mIsPrepare and mIsVisible are true, undoing the hide done in onPause.
        Handler(Looper.getMainLooper()).postDelayed({
            if (mIsPrepare && mIsVisible) {
                videoView.visibility = View.VISIBLE
                setViewValue()
            }
        }, 200)
    }

    /** 懒加载 */
    override fun onLazyLoad() {
        super.onLazyLoad()
        /** 延时加载视频显示 */
        Handler(Looper.getMainLooper()).postDelayed({
            // Unlike onResume, this path checks no flags before showing and filling the view.
            videoView.visibility = View.VISIBLE
            setViewValue()
        }, 200)
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        // Pushes the switch view below the status bar by setting its top margin to the stored
        // status bar height.
        viewResumeSwitch.setMarginExt(null, AppInfoData.statusHeight, null, null)
    }

    /**
     * 数据初始化
     */
    override fun initValue() {
    }

    /**
     * 事件监听
     */
    override fun initListener() {
        /** 拍摄 */
        ivTake.setOnClickExtNoFast {
            // Posts two events in this order: one to the main screen, then one to the resume
            // container with the take-video tag and the value 11.
            RxBus.post(EventMain(EventMain.TYPE_SHOW_TAKEVIDEO_INTO))
            RxBus.post(EventResumeMain(ConstFrgmentTag.TAG_FRAGMENT_RESUME_VIDEO_TAKE, 11))
        }
        // The share button is hidden, although its click handler below is still attached.
        ivShare.visibility = View.GONE
        ivShare.setOnClickExtNoFast {
            resume?.resumeJobIntentions?.let {
                val desc = "${it.expectationIndusty.joinExt(",")} ${it.expectationCity.joinExt(",")}"//期望从业行业 期望工作城市
            }
            // Passes the network video URL, not the local or proxy source, as the share link, and
            // casts the router result to ShareDialog.
            val shareDialog = ARouter.getInstance().build("/dialog/share").with(Bundle().apply {
                putString("share_url", mVideoUrl)
                putString("share_title", getString(R.string.share_resume_video_title1))
                putString("share_desc", getString(R.string.share_resume_video_desc))
            }).navigation() as ShareDialog
            shareDialog.show(activity?.supportFragmentManager)
        }
        /** 头像 （切换文字简历）*/
        ivImg.setOnClickExtNoFast {
            // Tapping the avatar posts the same switch-to-text event as the switch button below.
            RxBus.post(EventResumeMain(ConstFrgmentTag.TAG_FRAGMENT_RESUME_TXT))
        }
        /** 文字简历切换 */
        btnTxtSwitch.setOnClickExtNoFast {
            RxBus.post(EventResumeMain(ConstFrgmentTag.TAG_FRAGMENT_RESUME_TXT))
        }
        /** 切换播放暂停 */
        ivTrans.setOnClickExtNoFast {
            // Toggles on the mIsPause flag; ivPause is the visible marker shown only while paused.
            if (mIsPause) {
                ivPause.visibility = View.GONE
                videoStart()
            } else {
                ivPause.visibility = View.VISIBLE
                videoPause()
            }
        }
        /** 加载失败 */
        videoView.setOnErrorListener { mp, what, extra ->
            /** 切换到网络地址播放，并删除本地视频文件 */
            if (!mUrlFinal.equals(mVideoUrl) && mVideoUrl != null) {
                try {
                    if (mUrlFinal?.startsWith("file://") == true) {
                        mUrlFinal = mUrlFinal?.replaceFirst("file://", "")
                    }
                    File(mUrlFinal).delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                mUrlFinal = mVideoUrl
                videoView.setVideoURI(Uri.parse(mVideoUrl))
                videoView.start()
            }
            // Returning true tells VideoView the error was handled, so its default error dialog is
            // not shown.
            true
        }
        /** 接收视频简历事件 */
        var disposable = RxBus.toFlowable().subscribe {
            if (mIsPrepare) {
                if (it is EventResumeVideoMain) {
                    /** 类型为12时重新获取简历数据 */
                    if (it.type == 12) {
                        getData()
                    }
                }
            }
        }
        addSubscription(disposable)
    }

    /**
     * 设置界面
     */
    private fun setViewValue() {
        resume = ResumeTxtData.resumeTxtBean
        resume?.let {
            /** 视频 URL */
            val video = it.resumeVideo
            // Rebuilds the player only when the resume has a video whose URL changed, so repeated
            // resumes with the same URL keep the current source and position.
            if (video != null && video.videoResume != mVideoUrl) {
                mVideoUrl = video.videoResume
                mVideoThumb = video.surfacePlot
                mUrlFinal = mVideoUrl
                /** SP保存的视频信息 */
                val videoLocalBean = ResumeTxtData.resumeVideoLocalBeanSpf
                /** 默认使用拍摄本地视频存在的地址 */
                if (videoLocalBean != null && video.videoResume == mVideoUrl) {
                    val localVideo = videoLocalBean.videoLocalPath
                    val localThumb = videoLocalBean.videoLocalThumb
                    // The recorded local file replaces the network URL only if it still exists on
                    // disk.
                    if (localVideo != null && File(localVideo).exists()) {
                        mUrlFinal = localVideo
                    }
                }
                /** 使用本地缓存代理地址，如果播放出错，删除本地地址，使用网络地址重新播放 */
                try {
                    val proxyUrl = App.proxy.getProxyUrl(mVideoUrl)
                    // A non-null proxy URL takes priority even over an existing local file.
                    if (proxyUrl != null) mUrlFinal = proxyUrl
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Logger.d("setViewValue#urlFinal=$mUrlFinal")
                // Strings starting with "http" go in as URIs; anything else, such as a local file
                // path, goes through setVideoPath.
                if (mUrlFinal?.startsWith("http") == true) {
                    videoView.setVideoURI(Uri.parse(mUrlFinal))
                } else {
                    videoView.setVideoPath(mUrlFinal)
                }


                // Once prepared, the thumbnail is hidden and playback starts, which covers the
                // case where the earlier videoStart ran before preparation.
                videoView.setOnPreparedListener {//准备好了
                    ivThumb.visibility = View.GONE
                    videoStart()
                }
                videoView.setOnCompletionListener {//重复播放
                    // Restarting on completion makes the video loop endlessly.
                    it?.start()
                }
                videoStart()
                ImageLoader.loader().load(this, mVideoThumb, ivThumb, cacheType = CacheType.all)
            }
        }
        /** 头像 */
        var basic = ResumeTxtData.resumeTxtBean.resumeBasicInfo
        // Uses the resume's own avatar and falls back to the logged-in user's avatar when it is
        // null or blank; the image is reloaded only when the chosen URL changes.
        var userImgUrl: String? = basic?.avatar
        if (userImgUrl.isNullOrBlank()) {
            userImgUrl = UserData.getUserInfoBean().user.avatar
        }
        if (userImgUrl != mUserImgUrl) {
            mUserImgUrl = userImgUrl
            ImageLoader.loader().load(this, mUserImgUrl, ivImg, R.drawable.ic_img_default, R.drawable.ic_img_default, cacheType = CacheType.all)
        }
        // Each label and its value are shown only for a non-empty list; a null resume or list
        // counts as size 0 and hides them.
        tvZqzyx.visibility = if ((resume?.resumeJobIntentions?.expectationIndusty?.size ?: 0) > 0) View.VISIBLE else View.GONE
        tvZqwcs.visibility = if ((resume?.resumeJobIntentions?.expectationCity?.size ?: 0) > 0) View.VISIBLE else View.GONE
        tvZxl.visibility = if ((resume?.resumeEducationExperience?.size ?: 0) > 0) View.VISIBLE else View.GONE
        tvIntentionJob.visibility = if ((resume?.resumeJobIntentions?.expectationIndusty?.size ?: 0) > 0) View.VISIBLE else View.GONE
        tvIntentionCity.visibility = if ((resume?.resumeJobIntentions?.expectationCity?.size ?: 0) > 0) View.VISIBLE else View.GONE
        tvEducation.visibility = if ((resume?.resumeEducationExperience?.size ?: 0) > 0) View.VISIBLE else View.GONE
        /** 期望 行业 城市 */
        resume?.resumeJobIntentions?.let {
            tvIntentionJob.text = (it.expectationIndusty).joinExt(",")
            tvIntentionCity.text = (it.expectationCity).joinExt(",")
        }
        resume?.resumeEducationExperience?.let { resumeEducationExperience ->
            /** 教育经历 */
            var eduXueli = ""
            // Only the first entry's educationName is kept; entries [A, B] give "A", and an empty
            // list leaves the text empty.
            resumeEducationExperience.forEachIndexed { index, myResumeEducationExperience ->
                if (index == 0) {
                    eduXueli += myResumeEducationExperience.educationName
                }
            }
            tvEducation.text = eduXueli
        }
        resume?.let {
            /** 简历ID */
            val data = it.resume
            data?.apply {
                tvId.text = this.userResumeId.toString()
            }
        }
    }

    /** 播放视频 */
    private fun videoStart() {
        ivPause.visibility = View.GONE
        mIsPause = false
        // The pause flag and marker are cleared even when there is no URL, but start is only
        // called for a non-blank mVideoUrl.
        if (!mVideoUrl.isNullOrBlank() && videoView != null) {
            videoView.start()
        }
    }

    /**暂停视频 */
    private fun videoPause() {
        mIsPause = true
        if (videoView != null) {
            videoView.pause()
        }
    }

    /** 停止视频 */
    override fun onLazyClear() {
        super.onLazyClear()
        // Pauses and hides the player when lazy content is cleared; onLazyLoad shows it again.
        videoPause()
        videoView.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // Hidden here and shown again by the delayed task in onResume.
        videoPause()
        videoView.visibility = View.GONE
    }


    /** 获取简历数据 */
    private fun getData() {
        // Fetches the full resume, stores it in the shared ResumeTxtData before redrawing so
        // setViewValue reads the new bean, and ignores a response with null data.
        RequestManager.getInstanceResume()
            .getResumetAll()
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<ResumeTxtBean>>(this) {
                override fun onNext(result: BaseBean<ResumeTxtBean>) {
                    result.data?.let {
                        ResumeTxtData.resumeTxtBean = it
                        setViewValue()
                    }
                }
            })
    }


}
