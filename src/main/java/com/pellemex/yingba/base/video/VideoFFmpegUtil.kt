package com.pellemex.yingba.base.video

import android.content.Context
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.pellemex.yingba.base.constant.ConstVideo
import com.pellemex.yingba.base.constant.ConstVideoPath
import java.io.File
import java.util.Locale

/**
 * FFmpeg 视频处理（FFmpegAndroid）：图片合成视频、裁剪视频、视频截帧。结果经 handler 回调（主线程）。
 */
object VideoFFmpegUtil {

    /**
     * 图片合成视频：图片按顺序拷成 temp000.jpg…，在 [duration] 秒内平均播放，缩放并补边到 720x1280
     */
    fun imgToVideo(context: Context, imgList: List<String>, outPath: String, duration: Int, handler: FFmpegExecuteResponseHandler) {
        val dir = File(ConstVideoPath.DIR_IMG_TO_MOVIE_TEMP_IMG)
        dir.deleteRecursively()
        dir.mkdirs()
        imgList.forEachIndexed { i, path -> File(path).copyTo(File(ConstVideoPath.getImgToVideoImgPath(i)), true) }
        val w = ConstVideo.IMG_TO_VIDEO_WIDTH
        val h = ConstVideo.IMG_TO_VIDEO_HEIGHT
        execute(context, arrayOf("-y", "-framerate", "${imgList.size}/${Math.max(duration, 1)}",
                "-i", ConstVideoPath.getImgToVideoFormartPath(),
                "-vf", "scale=$w:$h:force_original_aspect_ratio=decrease,pad=$w:$h:(ow-iw)/2:(oh-ih)/2",
                "-r", "25", "-pix_fmt", "yuv420p", "-vcodec", "libx264", "-preset", "ultrafast", outPath), handler)
    }

    /**
     * 裁剪视频：保留 [startMs, endMs] 毫秒这一段
     */
    fun videoCrop(context: Context, inPath: String, outPath: String, startMs: Long, endMs: Long, handler: FFmpegExecuteResponseHandler) {
        execute(context, arrayOf("-y", "-ss", seconds(startMs), "-t", seconds(endMs - startMs), "-i", inPath,
                "-vcodec", "libx264", "-preset", "ultrafast", "-acodec", "aac", "-strict", "-2", outPath), handler)
    }

    /**
     * 视频截帧：每秒 [fps] 帧，存为 [outPattern]（如 frame%03d.jpg）
     */
    fun videoFrame(context: Context, inPath: String, outPattern: String, fps: Int, handler: FFmpegExecuteResponseHandler) {
        execute(context, arrayOf("-y", "-i", inPath, "-vf", "fps=$fps", "-q:v", "2", outPattern), handler)
    }

    private fun seconds(ms: Long) = String.format(Locale.US, "%.3f", ms / 1000.0)

    /**
     * 先把本机架构的 ffmpeg 拷到应用目录（已拷过则直接完成），再执行命令；不能运行时走 handler 的失败回调
     */
    private fun execute(context: Context, cmd: Array<String>, handler: FFmpegExecuteResponseHandler) {
        val ffmpeg = FFmpeg.getInstance(context)
        try {
            ffmpeg.loadBinary(object : LoadBinaryResponseHandler() {
                override fun onFinish() {
                    try {
                        ffmpeg.execute(cmd, handler)
                    } catch (e: FFmpegCommandAlreadyRunningException) {
                        fail(handler, e.message)
                    }
                }
            })
        } catch (e: FFmpegNotSupportedException) {
            fail(handler, e.message)
        } catch (e: LinkageError) {
            // ARM 设备的架构检测要加载库里的 so，加载不了就是不支持的设备
            fail(handler, e.toString())
        }
    }

    private fun fail(handler: FFmpegExecuteResponseHandler, message: String?) {
        handler.onFailure(message)
        handler.onFinish()
    }
}
