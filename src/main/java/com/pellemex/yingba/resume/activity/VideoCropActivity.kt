/*
 * Lets the user pick a time window of a local video, preview it on a loop and hand an
 * FFmpeg-cropped copy of that window to the "/resume/videoFilter" route. The duration and track
 * width set in initData feed initEditVideo, which builds a RangeSeekBar over a horizontal strip of
 * thumbnails and rebuilds it once the extracted frames arrive. The seek bar's min and max values
 * plus the strip's scroll offset, scrollPos, give leftProgress and rightProgress as absolute
 * milliseconds. A one-second handler poll and a ValueAnimator moving ivIcon keep playback and the
 * indicator inside that window. The top bar's right text starts the crop with those two values.
 */
package com.pellemex.yingba.resume.activity

import android.animation.ValueAnimator
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.extensions.addScrollPauseLoadExt
import com.app.common.extensions.dp2px
import com.app.common.extensions.getScreenWidth
import com.app.common.extensions.getVideoInfoExt
import com.app.common.extensions.setMarginExt
import com.app.common.extensions.setWidthHeightExt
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
import com.pellemex.yingba.resume.view.RangeSeekBar
import kotlinx.android.synthetic.main.resume_activity_videocrop.*

import java.io.File

import kotlin.jvm.JvmField

@Route(path = "/resume/videoCrop")
class VideoCropActivity : BaseActivity(true) {

    private val mImageList = ArrayList<ImageOfVideoBean>()
    private lateinit var mAdapter: CommonAdapter<ImageOfVideoBean>

    private lateinit var seekBar: RangeSeekBar

    /**
     * Passed to the seek bar in initEditVideo as the smallest window it allows.
     */
    private val MIN_CUT_DURATION = 6 * 1000L// 最小剪辑时间6s
    private val MAX_CUT_DURATION = 15 * 1000L //视频最多剪切多长时间15s
    /**
     * Thumbnails that fill one seek bar width, so a long video gets one frame every 15000 / 8 =
     * 1875 ms.
     */
    private val MAX_COUNT_RANGE = 8 //seekBar的区域内一共有多少张图
    private val handler = Handler()
    private val retriever: MediaMetadataRetriever = MediaMetadataRetriever()
    /**
     * Filled by the getVideoInfoExt callback in initData and left at 0 when mPath is null.
     */
    private var mDuration = 0L// 视频时长-ms
    private var lastScrollX: Int = 0
    private var mScaledTouchSlop: Int = 0
    /**
     * Absolute start of the selected window in ms, always written as scrollPos plus the seek bar's
     * min value.
     */
    private var leftProgress: Long = 0
    /**
     * Absolute end of the selected window in ms, written as scrollPos plus the seek bar's max
     * value.
     */
    private var rightProgress: Long = 0
    /**
     * Width of the seek bar track in px: the screen width less the two side margins.
     */
    private var mMaxWidth: Int = 0
    /**
     * Milliseconds skipped by scrolling the thumbnail strip, added to the seek bar values to turn
     * them into absolute positions.
     */
    private var scrollPos: Long = 0
    private var mSpaceLeftRight: Int = App.instance.dp2px(36) //seekBar左右边距

    @JvmField
    @Autowired(name = "videoPathCrop")
    var mPath: String? = null
    private var mPathCrop: String? = null
    /**
     * Converts ms within the visible window into px for the ivIcon indicator.
     */
    private var averagePxMs: Float = 0.toFloat()//每毫秒所占的px
    /**
     * Converts px of strip scroll into ms for scrollPos.
     */
    private var averageMsPx: Float = 0.toFloat()//每px所占的毫秒
    internal var isSeeking: Boolean = false
    /**
     * Set in onScrolled when a scroll step moves at least mScaledTouchSlop, and checked before a
     * scroll-state change pauses playback.
     */
    private var isOverScaledTouchSlop: Boolean = false
    private var animator: ValueAnimator? = null

    override fun bindLayout(): Int {
        return R.layout.resume_activity_videocrop
    }

    override fun initData() {
        super.initData()

        // The intent extra overrides whatever value the @Autowired field already holds.
        mPath = intent.getStringExtra("videoPathCrop")

        mPath?.apply {
            File(this).getVideoInfoExt { duration, width, height ->
                mDuration = duration.toLong()
            }
        }

        Logger.d("initData#裁剪视频=" + mPath + " #时长=" + mDuration + "ms")
        retriever.setDataSource(mPath)
        // Example: a 1080 px screen with 36 dp at 3x density (108 px) per side gives 1080 - 216 =
        // 864 px.
        mMaxWidth = getScreenWidth() - mSpaceLeftRight * 2
    }

    override fun initView() {
        super.initView()
        initAdapter()
    }

    override fun initValue() {
        super.initValue()
        initPlay()
        initImageList()
    }

    private fun initImageList() {
        // Frame interval in ms; a 60000 ms video gets 1875 ms between frames, while a 10000 ms
        // video gets 10000 / 8 = 1250 ms, so its 8 frames span the whole track.
        val timeSpace: Long = if (mDuration > MAX_CUT_DURATION) {
            MAX_CUT_DURATION / MAX_COUNT_RANGE
        } else {
            mDuration / MAX_COUNT_RANGE
        }

        // Builds a seek bar straight away, before any thumbnail exists, so the window controls
        // show up first.
        initEditVideo()

        // Frames are extracted at the interval above; only the first callback adds items, while
        // the second just refreshes the list.
        mPath?.apply {
            VideoUtil.videoToBitmapSave(this, timeSpace,
                    { imgList ->
                        mImageList.addAll(imgList)
                        // Called again once frames arrive so the strip width follows the real
                        // thumbnail count; the earlier seek bar is removed so only one stays in
                        // llSeekBarLayout.
                        llSeekBarLayout.removeView(seekBar)
                        initEditVideo()
                        mAdapter.notifyDataSetChanged()
                    },
                    {
                        mAdapter.notifyDataSetChanged()
                    },
                    {
                    })
        }
    }

    override fun initListener() {
        super.initListener()

        recyclerView.addOnScrollListener(mOnScrollListener)

        topView.setRightTxtClickListener {
            videoCrop()
        }
    }

    private fun videoCrop() {
        // Each crop gets its output path from ConstVideoPath.getVideoCropPath().
        mPathCrop = ConstVideoPath.getVideoCropPath()

        mPath?.apply {
            mPathCrop?.apply {
                Logger.d("videoCrop#leftProgress=" + leftProgress + " #rightProgress=" + rightProgress)
                // The cropped span runs from leftProgress to rightProgress, both in ms of the
                // source video.
                VideoFFmpegUtil.videoCrop(App.instance, mPath!!, mPathCrop!!, leftProgress, rightProgress,
                        object : FFmpegExecuteResponseHandler {
                            // On success, the crop's output path goes to the filter screen as
                            // "videoPathEdit".
                            override fun onSuccess(message: String?) {
                                ARouter.getInstance().build("/resume/videoFilter")
                                        .withString("videoPathEdit", mPathCrop)
                                        .navigation()
                            }

                            // The loading dialog opened here is closed in onFinish, which runs
                            // after both success and failure.
                            override fun onStart() {
                                showLoadingDialog()
                            }

                            override fun onProgress(message: String?) {}

                            override fun onFailure(message: String?) {
                                App.toast.error("裁剪失败")
                            }

                            override fun onFinish() {
                                dismissLoadingDialog()
                            }
                        })
            }
        }
    }

    /**
     * Extracts frames from the given file into ConstVideoPath.PATH_VIDEO_FRAME_IMG; the handler
     * below ignores every event.
     */
    private fun videoFrame(mPathCrop: String) {
        VideoFFmpegUtil.videoFrame(App.instance, mPathCrop, ConstVideoPath.PATH_VIDEO_FRAME_IMG, 10,
                object : FFmpegExecuteResponseHandler {
                    override fun onSuccess(message: String?) {}

                    override fun onStart() {}

                    override fun onProgress(message: String?) {}

                    override fun onFailure(message: String?) {}

                    override fun onFinish() {}
                })
    }

    private fun initAdapter() {
        mAdapter = CommonAdapter(App.instance, R.layout.resume_item_videocrop, mImageList,
                { holder, data, position, payloads ->
                    val imageView: ImageView = holder.getView<ImageView>(R.id.ivCover)
                    // Only the first thumbnail gets a left margin, so the strip starts under the
                    // track's left edge. The last one gets a right margin only when there are more
                    // than MAX_COUNT_RANGE items, so a scrolling strip can end aligned with the
                    // track's right edge.
                    imageView.setMarginExt(left = if (position == 0) mSpaceLeftRight else 0,
                            right = if (position == mImageList.lastIndex && position >= MAX_COUNT_RANGE) mSpaceLeftRight else 0)

                    ImageLoader.loader().load(this@VideoCropActivity, data.localPath, imageView, cacheType = CacheType.NONE)

                    Logger.d("initAdapter#scale=" + data.scale)
                    // Each thumbnail is 36 dp wide, multiplied by the bean's scale.
                    imageView.setWidthHeightExt(width = (dp2px(36) * data.scale).toInt())
                })

        recyclerView.layoutManager = LinearLayoutManager(application, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = mAdapter
        recyclerView.addScrollPauseLoadExt()
    }

    private fun initEditVideo() {
        val endPosition = mDuration
        val thumbnailsCount = mImageList.size
        // True when the video is longer than MAX_CUT_DURATION, which switches the layout from one
        // fixed track to a scrollable strip.
        val isOver_60_s = endPosition > MAX_CUT_DURATION
        // Total strip width in px; the integer division comes first, so 864 / 8 = 108 px per
        // thumbnail, and 32 thumbnails give 3456 px.
        val rangeWidth = if (isOver_60_s) mMaxWidth / MAX_COUNT_RANGE * thumbnailsCount else mMaxWidth

        Logger.d("initEditVideo#thumbnailsCount=" + thumbnailsCount)
        if (isOver_60_s) {
            // For long videos the bar always spans 0 to 15000 ms, and moving further into the
            // video is done by scrolling, through scrollPos.
            seekBar = RangeSeekBar(this, 0, MAX_CUT_DURATION)
            seekBar.selectedMinValue = 0L
            seekBar.selectedMaxValue = MAX_CUT_DURATION
        } else {
            seekBar = RangeSeekBar(this, 0, endPosition)
            seekBar.selectedMinValue = 0
            seekBar.selectedMaxValue = endPosition
        }

        seekBar.setMin_cut_time(MIN_CUT_DURATION)//设置最小裁剪时间
        seekBar.setNotifyWhileDragging(true)
        seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener)
        llSeekBarLayout.addView(seekBar)

        // Example: 60000 ms over 3456 px is about 17.36 ms per px, matching 1875 ms per 108 px
        // thumbnail.
        averageMsPx = mDuration * 1.0f / rangeWidth * 1.0f

        leftProgress = 0
        // Each rebuild resets the window to its full default span, but scrollPos keeps its value.
        rightProgress = if (isOver_60_s) MAX_CUT_DURATION else endPosition
        // Example: 864 px over a 15000 ms window is about 0.0576 px per ms.
        averagePxMs = (mMaxWidth * 1.0f / (rightProgress - leftProgress))
        updateShowTimeLong()
    }

    /**
     * 初始化VideoView
     */
    private fun initPlay() {
        videoView.setVideoPath(mPath)
        videoView.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp ->
        })
        // Playback and the loop poll start as soon as the path is set, without waiting for the
        // prepared callback.
        videoStart()
    }

    internal fun videoStart() {
        videoView.start()
        ivIcon.clearAnimation()
        anim()
        // Removing first keeps a single poll loop running when videoStart is called again.
        handler.removeCallbacks(run)
        handler.post(run)
    }

    private val run = object : Runnable {
        override fun run() {
            videoProgressUpdate()
            // The poll reschedules itself every second until its callbacks are removed, so
            // playback can run up to about a second past rightProgress before it loops.
            handler.postDelayed(this, 1000)
        }
    }

    private fun videoProgressUpdate() {
        val currentPosition = videoView.currentPosition.toLong()
        // Once playback reaches the window end, it jumps back to leftProgress and the indicator
        // restarts from the left.
        if (currentPosition >= rightProgress) {
            videoView.seekTo(leftProgress.toInt())
            ivIcon.clearAnimation()
            anim()
        }
    }

    /**
     * 视频暂停
     */
    private fun videoPause() {
        isSeeking = false
        // The poll stops only when the video was actually playing.
        if (videoView != null && videoView.isPlaying) {
            videoView.pause()
            handler.removeCallbacks(run)
        }

        if (ivIcon.visibility == View.VISIBLE) {
            ivIcon.visibility = View.GONE
        }
        ivIcon.clearAnimation()
        //停止动画
        if (animator != null && animator!!.isRunning) {
            animator!!.cancel()
        }
    }

    private fun anim() {
        if (animator != null && animator!!.isRunning) {
            animator!!.cancel()
        }
        // The indicator is hidden by videoPause and shown again here.
        if (ivIcon.visibility == View.GONE) {
            ivIcon.visibility = View.VISIBLE
        }
        val params = ivIcon.layoutParams as FrameLayout.LayoutParams
        // leftProgress - scrollPos is the seek bar's min value; for example, 3000 ms at 0.0576
        // px/ms plus a 108 px margin gives x = 280.
        val start = (mSpaceLeftRight + (leftProgress - scrollPos) * averagePxMs).toInt()
        val end = (mSpaceLeftRight + (rightProgress - scrollPos) * averagePxMs).toInt()

        // Lasts rightProgress - leftProgress ms, so the indicator crosses the window in the same
        // time playback does.
        animator = ValueAnimator.ofInt(start, end).setDuration(rightProgress - scrollPos - (leftProgress - scrollPos))
        animator!!.interpolator = LinearInterpolator()
        animator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // Each animation frame moves the icon by writing its left margin.
                params.leftMargin = animation.animatedValue as Int
                ivIcon.layoutParams = params
            }
        })
        animator!!.start()
    }

    private val mOnRangeSeekBarChangeListener = object : RangeSeekBar.OnRangeSeekBarChangeListener {
        override fun onRangeSeekBarValuesChanged(bar: RangeSeekBar?, minValue: Long, maxValue: Long, action: Int, isMin: Boolean, pressedThumb: RangeSeekBar.Thumb?) {
            // The bar reports values relative to the scrolled strip, so adding scrollPos turns
            // them into positions in the whole video.
            leftProgress = scrollPos + minValue
            rightProgress = scrollPos + maxValue

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    isSeeking = false
                    videoPause()
                }
                MotionEvent.ACTION_MOVE -> {
                    Logger.d("onRangeSeekBarValuesChanged#leftProgress=" + leftProgress + " #rightProgress=" + rightProgress)
                    isSeeking = true
                    // While dragging, the preview shows the frame under whichever thumb is held.
                    videoView.seekTo((if (pressedThumb == RangeSeekBar.Thumb.MIN) leftProgress else rightProgress).toInt())
                }
                MotionEvent.ACTION_UP -> {
                    isSeeking = false
                    // On release, the preview returns to the window start; playback is not
                    // restarted here.
                    videoView.seekTo(leftProgress.toInt())
                }
                else -> {
                }
            }
            updateShowTimeLong()
        }
    }

    private fun updateShowTimeLong() {
        // Whole seconds, truncated: a 14999 ms window shows as "14s".
        tvDurationCrop.text = "选取" + (rightProgress - leftProgress) / 1000 + "s"
    }

    override fun onResume() {
        super.onResume()
        if (videoView != null) {
            // Playback restarts from the window start, but the poll loop is not reposted here.
            videoView.seekTo(leftProgress.toInt())
            videoView.start()
        }
    }

    /**
     * Horizontal slide monitor
     */
    private val mOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isSeeking = false
            } else {
                isSeeking = true
                // Pauses only when the last scroll step passed the touch slop.
                if (isOverScaledTouchSlop && videoView != null && videoView.isPlaying) {
                    videoPause()
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            isSeeking = false
            var scrollX = getScrollXDistance()
            // Steps below the slop are ignored, and lastScrollX keeps its earlier value, so small
            // steps add up until they pass the slop.
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                isOverScaledTouchSlop = false
                return
            } else {
                isOverScaledTouchSlop = true
            }
            //初始状态
            if (scrollX == -mSpaceLeftRight) {
                scrollPos = 0
            } else {
                if (videoView != null && videoView.isPlaying) {
                    videoPause()
                }
                isSeeking = true
                // Example: (108 + 500) px × 17.36 ms/px ≈ 10555 ms into the video.
                scrollPos = (averageMsPx * (mSpaceLeftRight + scrollX)).toLong()
                // Scrolling shifts the window without changing its length, which stays as set by
                // the seek bar thumbs.
                leftProgress = seekBar!!.selectedMinValue + scrollPos
                rightProgress = seekBar!!.selectedMaxValue + scrollPos

                videoView.seekTo(leftProgress.toInt())

                updateShowTimeLong()
            }
            lastScrollX = scrollX
        }
    }

    /**
     * 获取recyclerView滚动的距离
     */
    private fun getScrollXDistance(): Int {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleChildView = layoutManager.findViewByPosition(position)
        val itemWidth = firstVisibleChildView!!.width

        // Approximated as index × width of the first visible child, which is exact only when every
        // earlier item has that same width; the !! above throws if no child is laid out.
        return (position * itemWidth - firstVisibleChildView.left)
    }

    /**
     * 按home建退到栈顶、或者弹出其它dialog等，视频暂停
     */
    override fun onPause() {
        super.onPause()
        if (videoView != null && videoView.isPlaying) {
            // Stops the poll, hides the indicator and cancels its animation when the screen loses
            // focus.
            videoPause()
            Logger.d("onPause#videoPause")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //停止动画
        if (animator != null) {
            // Cancelled even when not running, so no update listener touches ivIcon after
            // destruction.
            animator!!.cancel()
        }
        if (videoView != null) {
            videoView.stopPlayback()
        }
        recyclerView.removeOnScrollListener(mOnScrollListener)
        // A null token removes every pending post, including the self-reposting poll.
        handler.removeCallbacksAndMessages(null)
        retriever.release()
    }


}
