package com.pellemex.yingba.resume.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import kotlinx.android.synthetic.main.resume_activity_videofilter.*

/**
 * 视频预览（录制、裁剪或图片合成之后）：循环播放 videoPathEdit，“下一步”带着同样的参数去发布
 */
@Route(path = "/resume/videoFilter")
class VideoFilterActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.resume_activity_videofilter

    override fun initListener() {
        super.initListener()
        topView.setRightTxtClickListener {
            // All incoming extras are forwarded unchanged, so the post page receives the same
            // videoPathEdit.
            ARouter.getInstance().build("/resume/videoPost").with(intent.extras).navigation(this)
        }
        // Restarting on completion makes the preview loop.
        videoView.setOnCompletionListener { it.start() }
    }

    override fun initValue() {
        super.initValue()
        videoView.setVideoPath(intent.getStringExtra("videoPathEdit"))
    }

    // Playback follows the activity's visibility: it starts on resume and pauses in onPause.
    override fun onResume() {
        super.onResume()
        videoView.start()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }
}
