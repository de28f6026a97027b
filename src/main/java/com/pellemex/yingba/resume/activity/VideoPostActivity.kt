package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.api.subscribeExtApi
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.imageloader.CacheType
import com.app.common.imageloader.ImageLoader
import com.app.common.rxbus2.RxBus
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.oss.OssUpUtils
import com.pellemex.yingba.base.constant.ConstFrgmentTag
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.event.EventResumeMain
import com.pellemex.yingba.base.video.VideoUtil
import com.pellemex.yingba.resume.bean.ResumeVideoLocal
import kotlinx.android.synthetic.main.resume_activity_videopost.*

/**
 * 发布视频简历：选封面（VideoChooseCoverActivity，不选则用第一帧），视频和封面传到 OSS，
 * 再保存到简历（save_resume_video 存视频，edit_base_info 存封面）并重新取简历，回到简历页播放
 */
@Route(path = "/resume/videoPost")
class VideoPostActivity : BaseActivity() {

    // Request code for the cover picker. Its result is read in onActivityResult.
    private val REQUEST_COVER = 1
    private var mPath: String? = null
    private var mCoverPath: String? = null

    override fun bindLayout(): Int = R.layout.resume_activity_videopost

    override fun initListener() {
        super.initListener()
        ivCover.setOnClickExtNoFast {
            // Forwards the incoming extras and adds the current video path for the cover page.
            ARouter.getInstance().build("/resume/videocover").with(intent.extras)
                .withString("videoPathCover", mPath).navigation(this, REQUEST_COVER)
        }
        topView.setRightTxtClickListener { post() }
    }

    override fun initData() {
        super.initData()
        mPath = intent.getStringExtra("videoPathEdit")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_COVER && resultCode == Activity.RESULT_OK) {
            mCoverPath = data?.getStringExtra("resumeVideoImgCoverPath")
            // Loaded with CacheType.NONE, so a cached image for the same path is not reused.
            ImageLoader.loader().load(this, mCoverPath, ivCover, cacheType = CacheType.NONE)
        }
    }

    private fun post() {
        // Without a video path nothing is uploaded.
        val path = mPath ?: return
        // If no cover was chosen, the video's first frame is used.
        val cover = mCoverPath ?: VideoUtil.getVideoFirstFrame(path)
        showLoadingDialog()
        // The uploads run one after the other. The cover is uploaded only after the video
        // succeeds, and either failure ends in fail().
        OssUpUtils.uploadVideoToOss(this, path, { isVideoUp, videoUrl, msg ->
            if (!isVideoUp) fail(msg)
            else OssUpUtils.uploadImgToOss(this, cover, { isCoverUp, coverUrl, msgCover ->
                if (!isCoverUp) fail(msgCover) else save(path, cover, videoUrl, coverUrl)
            })
        })
    }

    private fun save(path: String, cover: String, videoUrl: String, coverUrl: String) {
        val api = RequestManager.instanceResume
        // Each request starts only after the previous one succeeds. An error anywhere skips the
        // rest and only dismisses the loading dialog; the toast comes from isShowErrorToast.
        api.addResumeVideo(ResumeTxtData.resumeId ?: 0, videoUrl).compose(composeDefault())
            .flatMap {
                // Only the last two arguments, the video URL and the cover URL, carry values.
                // Every other basic field is passed as null.
                api.updateResumeTxtBasic(null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, videoUrl, coverUrl).compose(composeDefault())
            }
            .flatMap { api.getResumetAll().compose(composeDefault()) }
            .subscribeExtApi({ resume ->
                dismissLoadingDialog()
                // The cached resume is replaced only when the response has data.
                resume.data?.let { ResumeTxtData.resumeTxtBean = it }
                // The remote URLs are stored together with the local video and thumbnail paths.
                ResumeTxtData.resumeVideoLocalBeanSpf = ResumeVideoLocal().apply {
                    videoResume = videoUrl
                    surfacePlot = coverUrl
                    videoLocalPath = path
                    videoLocalThumb = cover
                }
                App.toast.success("发布成功")
                // 回到主页的简历页，换成播放页
                RxBus.post(EventResumeMain(ConstFrgmentTag.TAG_FRAGMENT_RESUME_VIDEO_PALY))
                // CLEAR_TOP with SINGLE_TOP returns to the existing main screen and finishes the
                // pages above it. main_item is set to 2.
                ARouter.getInstance().build("/app/main").withInt("main_item", 2)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(this)
            }, { dismissLoadingDialog() }, activity = this, isShowErrorToast = true)
    }

    // A blank message falls back to a generic upload-failed text.
    private fun fail(msg: String) {
        dismissLoadingDialog()
        App.toast.error(if (msg.isBlank()) "上传失败" else msg)
    }
}
