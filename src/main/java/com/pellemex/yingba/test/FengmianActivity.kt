/*
 * Plays one fixed video in a normal-size JZVideoPlayer window and lets two buttons step its start
 * point forward or back. The counter i is shared by both click handlers as the seek target;
 * pausing the screen releases every player.
 */
package com.pellemex.yingba.test

import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import com.alibaba.android.arouter.facade.annotation.Route
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import kotlinx.android.synthetic.main.yy_activity_fengmian.*

@Route(path = "/yy/fengmian")
class FengmianActivity : BaseActivity(false){
    override fun bindLayout(): Int {
        return R.layout.yy_activity_fengmian
    }

    override fun initValue() {
        videoPlayer.setUp(url,JZVideoPlayer.SCREEN_WINDOW_NORMAL)
    }
    // Seek target starting at 0, changed by exactly 1 per button press, so three btnLast presses
    // give 3.
    var i = 0L

    override fun initListener() {
        // Restarting the player twice applies the new seek position
        btnLast.setOnClickListener {
            i = i+1
            // Set before the clicks so the restart picks up the new target.
            videoPlayer.seekToInAdvance = i
            videoPlayer.startButton.performClick()
            videoPlayer.startButton.performClick()
        }
        btnBefore.setOnClickListener {
            i = i-1
            videoPlayer.seekToInAdvance = i
            videoPlayer.startButton.performClick()
            videoPlayer.startButton.performClick()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos()
    }
    val url  = "http://wvideo.spriteapp.cn/video/2018/0712/3cd7707a-85a0-11e8-a2ad-90b11c479401_wpdm.mp4"
}
