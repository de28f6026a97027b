/*
 * Extracts still frames from a local video with MediaMetadataRetriever and saves them as image
 * files at ConstVideoPath locations. videoToBitmapSave reads the duration on the caller's thread.
 * Then, in a coroutine, it builds one bean per interval, posts that list to the main thread,
 * recreates the frame directory, and saves each frame while posting progress and then completion.
 * getVideoFirstFrame saves one early frame as a cover and returns its path.
 */
package com.pellemex.yingba.base.video

import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import com.app.common.extensions.saveFileExt
import com.app.common.logger.Logger
import com.pellemex.yingba.base.bean.ImageOfVideoBean
import com.pellemex.yingba.base.constant.ConstVideoPath
import java.io.File
import kotlinx.coroutines.experimental.async

/**
 * 和视频相关的小工具
 */
object VideoUtil{

    /**
     * 按时间间隔保存视频每一帧为图片
     * @param path 视频地址
     * @param durationImage 按时间毫秒值生成帧图
     */
    fun videoToBitmapSave(path:String,
                          durationImage:Long,
                          timeListCallBack: (List<ImageOfVideoBean>) ->Unit,
                          onProgress: ((Int) -> Unit)? = null,
                          onFinish: (() -> Unit)? = null) {
        val imgList = ArrayList<ImageOfVideoBean>()
        val mmr = MediaMetadataRetriever()
        // Runs on the caller's thread, so an unreadable source throws before any coroutine starts.
        mmr.setDataSource(path)
        // A missing or non-numeric duration releases the retriever and rethrows to the caller.
        val duration = try {
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
        } catch (e: Exception) {
            mmr.release()
            throw e
        }
        val mainHandler = Handler(Looper.getMainLooper())
        // The retriever is used only inside this coroutine from here on and is released in its
        // finally block.
        async() {
            try {
                var index:Int
                // 计算帧图数量列表
                if (duration > 0) {
                    // Example: duration 10500 and durationImage 3000 give beans at 3000, 6000 and
                    // 9000 ms, stopping because 12000 exceeds 10500. No frame at time 0 is made.
                    index = 1
                    //如果总时长还剩下
                    while (duration - durationImage*index >= 0) {
                        val bean = ImageOfVideoBean()
                        bean.localPath = ConstVideoPath.getVideoFrameCropBitmapPath(index)
                        bean.durVideo = durationImage*index
                        bean.scale = 1f
                        imgList.add(bean)
                        index++
                    }
                    // The callback touches views, so it is posted to the main thread like the
                    // progress and finish callbacks; it still comes before any frame file exists.
                    mainHandler.post { timeListCallBack(imgList) }
                }
                // 时间列表逐个保存图片
                Logger.d("videoToBitmapSave#videoBitmapToFile")
                // Wiping and recreating the directory removes frames left by an earlier run before
                // new ones are written.
                File(ConstVideoPath.DIR_VIDEO_FRAME_CROP).deleteRecursively()
                File(ConstVideoPath.DIR_VIDEO_FRAME_CROP).mkdirs()
                imgList.forEachIndexed { i, imgItem ->
                    if (imgItem.localPath.isNotEmpty() && File(imgItem.localPath).exists()) {
                        //如果截帧已经被生成，则删除掉再重新生成
                        File(imgItem.localPath).delete()
                    }
                    // Milliseconds become microseconds, e.g. 3000 ms becomes 3000000. CLOSEST_SYNC
                    // returns the nearest sync frame, so the image may differ slightly from
                    // durVideo.
                    val bitmap = mmr.getFrameAtTime(imgItem.durVideo * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    bitmap.saveFileExt(imgItem.localPath)
                    //更新进度
                    mainHandler.post {
                        // The index is zero-based, so the last progress value is the list size
                        // minus one.
                        onProgress?.invoke(i)
                    }
                }
                // Posted after every frame is saved, so on the main thread it follows the last
                // progress callback.
                mainHandler.post {
                    onFinish?.invoke()
                }
            } finally {
                mmr.release()
            }
        }
    }

    /**
     * 获取视频第一帧做封面
     */
    fun getVideoFirstFrame(videoPath: String): String {
        // Every call targets the same cover path, whichever video is passed.
        val localPath = ConstVideoPath.videoCoverPath
        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(videoPath)
        //时间单位微秒  1毫秒=1000 微秒
        try {
            // 1 * 1000 microseconds is 1 ms, so this takes the sync frame nearest the start.
            val bitmap = mmr.getFrameAtTime(1 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            bitmap.saveFileExt(localPath)
        } finally {
            mmr.release()
        }
        return localPath
    }

}
