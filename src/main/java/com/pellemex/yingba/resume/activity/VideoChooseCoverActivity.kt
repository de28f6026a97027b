/*
 * Lets the user pick a cover frame from a video, or from a list of image paths, and returns the
 * chosen image's path as the activity result. initData reads the video path and flags from the
 * intent and reads the duration through a shared MediaMetadataRetriever. It then either samples
 * thumbnails into the horizontal strip or fills the strip from the given image paths. Each
 * CoverSeekBar move stores a progress fraction, and the preview is refreshed from the retriever
 * (loadBitmap) or from an extracted frame file once isSaveFrame is true (loadImage). The right
 * button saves the choice to a fixed cover path and finishes.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.app.common.extensions.statusBarHeight
import com.app.common.extensions.dp2px
import com.app.common.extensions.saveFileExt
import com.app.common.extensions.setMarginExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.extensions.setWidthHeightExt
import com.app.common.extensions.statusTranslucent
import com.app.common.imageloader.CacheType
import com.app.common.imageloader.ImageLoader
import com.app.common.logger.Logger
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.bean.ImageOfVideoBean
import com.pellemex.yingba.base.constant.ConstVideoPath
import com.pellemex.yingba.base.video.VideoFFmpegUtil
import com.pellemex.yingba.base.video.VideoUtil
import com.pellemex.yingba.resume.view.CoverSeekBar
import kotlinx.android.synthetic.main.resume_activity_choosecover.*
import kotlinx.coroutines.experimental.async
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import kotlin.jvm.JvmField
import kotlin.math.abs

/**
 * Registered under this ARouter path; the three Autowired fields use the same keys that initData
 * reads again straight from the intent.
 */
@Route(path = "/resume/videocover")
class VideoChooseCoverActivity : BaseActivity(true) {

    @JvmField
    @Autowired(name = "videoPathCover")
    var pathVideo: String? = null

    @JvmField
    @Autowired(name = "videoIsImg")
    var isImgCompose = false

    @JvmField
    @Autowired(name = "videoImgList")
    var mImgCpList: ArrayList<String>? = null

    /**
     * Last frame time in ms that was requested; loadBitmap and videoSeekTime compare against it to
     * skip requests that are too close together.
     */
    private var mTime: Long = 0
    private lateinit var mSeekBarView: CoverSeekBar
    /**
     * Seek bar value; loadBitmap multiplies it by the duration and getImageByProgress multiplies
     * it by the frame-file count.
     */
    private var mProgress: Float = 0f
    private var mImageList = ArrayList<ImageOfVideoBean>()
    private lateinit var mAdapter: CommonAdapter<ImageOfVideoBean>
    /**
     * Frame file picked in file mode; on confirm it takes precedence over mBitmap.
     */
    private var mCoverPath: String? = null
    /**
     * Only set to true in the ffmpeg onSuccess handler; from then on the preview comes from frame
     * files instead of the retriever.
     */
    private var isSaveFrame = false
    private var mBitmap: Bitmap? = null
    /**
     * Duration in ms, read in initData before any frame lookup uses it.
     */
    private var mVideoDuration = 1L
    /**
     * Its data source is set once in initData, loadBitmap reuses it for every preview, and
     * onDestroy releases it.
     */
    private val retriever = MediaMetadataRetriever()
    /**
     * Created on first use in videoToFramesByBitmap; after shutdown() there it accepts no new
     * tasks.
     */
    private val threadPoolSaveFile: ThreadPoolExecutor by lazy {
        Executors.newCachedThreadPool() as ThreadPoolExecutor
    }

    override fun bindLayout(): Int = R.layout.resume_activity_choosecover

    override fun initTop() {
        super.initTop()
        // Content is drawn under the status bar, so initView pushes viewTop down by
        // statusBarHeight.
        statusTranslucent()
    }

    override fun initData() {
        super.initData()

        intent.apply {
            pathVideo = getStringExtra("videoPathCover")
            isImgCompose = getBooleanExtra("videoIsImg", false)
            mImgCpList = getStringArrayListExtra("videoImgList")
        }

        Logger.d("path:$pathVideo")
        pathVideo?.let {
            videoView.setVideoPath(pathVideo)
            retriever.setDataSource(pathVideo)
            // The duration metadata is a string in milliseconds.
            mVideoDuration = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()


            if (!isImgCompose) {
                videoToBitmaps()
            } else {
                // Each path becomes one strip item, and the preview is refreshed after every item
                // is added.
                mImgCpList?.forEach {
                    mImageList.add(ImageOfVideoBean().apply {
                        localPath = it
                    })

                    if (isSaveFrame) loadImage(1) else loadBitmap()
                }
            }
        }
    }

    private fun videoToBitmaps() {
        pathVideo?.let {
            // Eight equal steps: for example, a 16000 ms video gives a thumbnail every 2000 ms.
            val timeSpace = mVideoDuration / 8
            // The first callback gets the full list and refreshes the strip and preview. The
            // second callback shows mImageList[0] in ivThumb when its int argument is 0.
            VideoUtil.videoToBitmapSave(pathVideo!!, timeSpace, { bitmapList ->
                mImageList.addAll(bitmapList)
                mAdapter.notifyDataSetChanged()
                if (isSaveFrame) loadImage(1) else loadBitmap()

            }, { it ->
                if (it == 0) ImageLoader.loader().load(mContext, mImageList[0].localPath, ivThumb,
                        cacheType = CacheType.NONE)
                mAdapter.notifyDataSetChanged()

            }, { })
        }
    }

    override fun initView() {
        super.initView()
        // mAdapter is lateinit, so it must exist before any videoToBitmaps callback calls
        // notifyDataSetChanged.
        initAdapter()
        videoPause()
        // Built in code rather than in the layout; initListener depends on it, because
        // mSeekBarView is lateinit.
        mSeekBarView = CoverSeekBar(this)
        llSeekBar.addView(mSeekBarView)
        viewTop.setMarginExt(top = statusBarHeight)
    }

    override fun initValue() {
        super.initValue()
    }

    override fun initListener() {
        super.initListener()

        // Each seek event stores the progress and refreshes the preview using the current source
        // mode.
        mSeekBarView.setSeekCallBack { progress, event ->
            mProgress = progress
            if (isSaveFrame) loadImage() else loadBitmap()
        }

        videoView.setOnPreparedListener { }

        tvLeft.setOnClickExtNoFast(function = {
            finish()
        })

        tvRight.setOnClickExtNoFast(function = {
            val savePath = ConstVideoPath.videoCoverPath
            if (mCoverPath != null) {
                // Copies the extracted frame file to the fixed cover path, which is returned under
                // resumeVideoImgCoverPath.
                File(mCoverPath).copyTo(File(savePath))
                setResult(Activity.RESULT_OK, Intent().putExtra("resumeVideoImgCoverPath", savePath))

            } else if (mBitmap != null) {
                mBitmap?.saveFileExt(savePath)
                setResult(Activity.RESULT_OK, Intent().putExtra("resumeVideoImgCoverPath", savePath))

            } else {
                // Neither a frame file nor a bitmap has been chosen, so the caller gets
                // RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED)
            }
            finish()
        })
    }

    /**
     * adapter
     */
    private fun initAdapter() {

        mAdapter = CommonAdapter<ImageOfVideoBean>(
                App.getInstance(), R.layout.resume_item_videocrop, mImageList,
                { holder, data, position, payloads ->
                    val ivCover: ImageView = holder.getView<ImageView>(R.id.ivCover)
                    ImageLoader.loader().load(this@VideoChooseCoverActivity, data.localPath, ivCover,
                            cacheType = CacheType.NONE)
                    Logger.d("initAdapter#scale=${data.scale}")
                    // The side length is 35 dp scaled by the item's scale; for example, a scale of
                    // 2 gives 70 dp in pixels.
                    ivCover.setWidthHeightExt((dp2px(35) * data.scale).toInt())
                })

        recyclerView.layoutManager = LinearLayoutManager(application, RecyclerView.HORIZONTAL,
            false)
        recyclerView.adapter = mAdapter

    }

    /**
     * ffmpeg截取图片
     */
    private fun videoToFramesByFFmpeg() {
        pathVideo?.let {

            // Old frames are deleted first, so the file count in getImageByProgress covers only
            // this extraction.
            val dirFrame = File(ConstVideoPath.DIR_VIDEO_FRAME_IMG)
            dirFrame.listFiles().forEach {
                it.deleteRecursively()
            }

            // Writes frames at rate 10 to the numbered frame path. On success, the frame for the
            // current progress is selected and the screen switches to file mode.
            VideoFFmpegUtil.videoFrame(applicationContext, pathVideo!!, ConstVideoPath.PATH_VIDEO_FRAME_IMG,
                    10, object : FFmpegExecuteResponseHandler {
                private var timeFrameStart: Long = 0
                override fun onSuccess(message: String?) {
                    Logger.d("onSuccess#")
                    mCoverPath = getImageByProgress()
                    isSaveFrame = true
                    val timeEnd = System.currentTimeMillis()
                    // Integer division, so 2500 ms is reported as 2 seconds.
                    val dum = (timeEnd - timeFrameStart) / 1000
                    Logger.d("onSuccess#ffmpeg 用时${dum}秒")
                    App.getToast().info("截帧完成，用时${dum}秒")
                }

                override fun onFailure(message: String?) {
                    Logger.d("onFailure#$message")
                }

                override fun onProgress(message: String?) {
                }

                override fun onStart() {
                    Logger.d("onStart#")
                    timeFrameStart = System.currentTimeMillis()
                }

                override fun onFinish() {
                    Logger.d("onFinish#")
                }

            })
        }
    }

    /**
     * bitmap获取图片列表
     */
    private fun videoToFramesByBitmap() {
        val dirFrame = File(ConstVideoPath.DIR_VIDEO_BITMAP_IMG)
        dirFrame.listFiles().forEach {
            it.deleteRecursively()
        }

        val threadPool = threadPoolSaveFile
        val timeBitmapStart = System.currentTimeMillis()
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(pathVideo)
        val timeLong = retriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
        // Integer math: 12500 ms gives 12 × 10 = 120, and the inclusive range 0..120 makes 121
        // frames.
        val count = timeLong / 1000 * 10 // 每秒10帧
        for (i in 0..count) {
            val fileName = ConstVideoPath.DIR_VIDEO_BITMAP_IMG + "/frame${String.format("%03d", i)}.jpg"
            threadPool.submit(Runnable {
                // Frame i is at i × 100 ms, expressed in microseconds; for example, i = 5 gives
                // 500000 µs. All tasks share this local retriever.
                retriever.getFrameAtTime(i * 100 * 1000, MediaMetadataRetriever.OPTION_CLOSEST)
                        ?.saveFileExt(fileName)
            })
        }
        // Queued tasks still run; isTerminated becomes true only after all of them finish.
        threadPool.shutdown()
        // 后台等待线程池结束后统计用时
        async {
            // Polls once per second off the main thread, so timing is reported to whole-second
            // accuracy at best.
            while (!threadPool.isTerminated) {
                Thread.sleep(1000)
            }
            val timeBitmapEnd = System.currentTimeMillis()
            val dumBitmap = (timeBitmapEnd - timeBitmapStart) / 1000
            runOnUiThread { App.getToast().info("截帧完成，用时${dumBitmap}秒") }
            Logger.d("videoToFramesByBitmap#bitmap 用时${dumBitmap}秒")
        }
    }

    private fun loadBitmap() {
        val time = (mVideoDuration * mProgress).toLong()
        // Grabs a frame only at progress 0 or when the new time is more than 300 ms from the last
        // one. For a 10000 ms video, progress 0.50 gives 5000 ms, 0.52 (5200 ms) is skipped, and
        // 0.54 (5400 ms) is taken.
        if (mProgress == 0f || abs(time - mTime) > 300) {
            mTime = time
            // Clamps the time to at least 1000 ms, so the very start of the video is never used.
            mTime = if (mTime < 1000) 1000L else mTime
            // getFrameAtTime takes microseconds; OPTION_CLOSEST_SYNC returns the nearest sync
            // frame, not the exact one.
            mBitmap = retriever.getFrameAtTime(mTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            // A null frame leaves the previous preview and is kept as mBitmap, so confirm falls
            // through to the other branches.
            if (mBitmap != null) {
                ivThumb.setImageBitmap(mBitmap)
            }
        }
    }

    private fun loadImage(position: Int? = null) {
        // With no position given, the index comes from mProgress; decodeFile returns null if that
        // file does not exist.
        mCoverPath = getImageByProgress(position)
        ivThumb.setImageBitmap(BitmapFactory.decodeFile(mCoverPath))
    }

    private fun getImageByProgress(position: Int? = null): String {
        val parentPath = ConstVideoPath.DIR_VIDEO_FRAME_IMG
        // The index is progress × file count, truncated: 50 files at 0.37 gives 18, which maps to
        // frame018.jpg. Locale.ENGLISH keeps the digits ASCII.
        val num = File(parentPath).listFiles().size
        Logger.d("loadImage#position=${position ?: (mProgress * num).toInt()}")
        return "$parentPath/" + "frame${String.format(Locale.ENGLISH, "%03d", position ?: (mProgress * num).toInt())}.jpg"
    }

    private fun videoSeekTime(progress: Float, eventOfSeek: MotionEvent) {
        // Here progress is a percentage: a 20000 ms video at progress 25 seeks to 5000 ms.
        val time = (videoView.duration * progress / 100).toLong()
        if (abs(time - mTime) > 100) { // 移动间隔100ms
            Logger.d("progress=$progress #time=$time")
            mTime = time
            videoView.seekTo(mTime.toInt())
            videoPause()
            // isSeeking is true only while dragging (ACTION_MOVE); press and release both clear
            // it.
            when (eventOfSeek.action) {
                MotionEvent.ACTION_DOWN -> {
                    isSeeking = false
                }
                MotionEvent.ACTION_MOVE -> {
                    isSeeking = true
                }
                MotionEvent.ACTION_UP -> {
                    isSeeking = false
                }
            }
        }
    }

    private var isSeeking = false

    private fun videoStart() {
        videoView.start()
    }

    private fun videoPause() {
        // Pausing always ends any seek state, even when nothing is playing.
        isSeeking = false
        if (videoView != null) {
            if (videoView.isPlaying) {
                videoView.pause()
                Logger.d("onPause#videoPause")
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Stops playback when the screen leaves the foreground.
        videoPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared retriever's native resources; loadBitmap must not run after this.
        retriever.release()
    }
}
