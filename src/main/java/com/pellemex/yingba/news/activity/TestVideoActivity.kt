/*
 * Wires the test screen's buttons to video jobs and route jumps. One button runs a fixed FFmpeg
 * compression command through the libffmpeg singleton. Another passes a video to VideoFFmpegUtil
 * to extract numbered JPEG frames. The remaining buttons open other screens by ARouter path. The
 * FFmpeg callbacks only write to the log, so results show up in logcat rather than on screen.
 */
package com.pellemex.yingba.news.activity

import android.os.Environment
import android.widget.Button
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.logger.Logger
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.video.VideoFFmpegUtil
import java.io.File

/**
 * 测试
 */
@Route(path = "/resume/test")
class TestVideoActivity : BaseActivity() {
    /**
     * This layout must contain every button id looked up below, or findViewById returns null and
     * setting a listener throws.
     */
    override fun bindLayout(): Int {
        return R.layout.resume_activity_test
    }

    override fun initListener() {

        findViewById<Button>(R.id.btnTake).setOnClickListener {

            // Re-encodes one fixed recording to H.264 with AAC audio at 480x640 into a compress
            // subfolder; -y overwrites any existing output.
            val cmd = "-y -i /storage/emulated/0/yingba/video/videoresume/resume_1533277727727.mp4 -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 480x640 -aspect 480:640 /storage/emulated/0/yingba/video/videoresume/compress/resume_1533277727727.mp4"
            // Splitting on single spaces works only because no path or option here contains a
            // space; dropLastWhile removes empty tokens left by trailing spaces.
            val args = cmd.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val ffmpeg = FFmpeg.getInstance(applicationContext)
            ffmpeg.execute(args, object : com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler {


                override fun onStart() {
                    Logger.d("onStart")
                }

                override fun onFinish() {
                    Logger.d("onFinish")
                }

                override fun onSuccess(message: String?) {
                    Logger.d("onSuccess:$message")
                }

                override fun onProgress(message: String?) {
                    Logger.d("onProgress:$message")
                }

                override fun onFailure(message: String?) {
                    Logger.d("onFailure:$message")
                }


            })
        }

        findViewById<Button>(R.id.btnTakeGPU).setOnClickListener {
            ARouter.getInstance().build("/gpu/cameraDemo").navigation()
        }

        findViewById<Button>(R.id.btnTakeGPU2).setOnClickListener {
            ARouter.getInstance().build("/gpu/cameraDemo2").navigation()
        }
        findViewById<Button>(R.id.btnGpuFrame).setOnClickListener {
            val path = Environment.getExternalStorageDirectory().path + "/yingba/temp/test/gpu.mp4"
            val dir = Environment.getExternalStorageDirectory().path + "/yingba/temp/test/gpuframe"
            // FFmpeg replaces %03d with a zero-padded counter, giving gpu001.jpg, gpu002.jpg and
            // so on.
            val pathOut = "$dir/gpu%03d.jpg"
            // The folder is created first so the image pattern has somewhere to write; mkdirs just
            // returns false when it already exists.
            File(dir).mkdirs()
            VideoFFmpegUtil.videoFrame(applicationContext, path, pathOut, 5, object : com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler {


                override fun onStart() {
                    Logger.d("onStart#" )
                }

                override fun onFinish() {
                    Logger.d("onFinish#" )
                }

                override fun onSuccess(message: String?) {
                    Logger.d("onSuccess#" )
                }

                override fun onProgress(message: String?) {
                }

                override fun onFailure(message: String?) {
                    Logger.d("onFailure#$message" )
                }


            })
        }
        findViewById<Button>(R.id.btnlogin).setOnClickListener {
            ARouter.getInstance().build("/login/log").navigation()
        }
    }
}
