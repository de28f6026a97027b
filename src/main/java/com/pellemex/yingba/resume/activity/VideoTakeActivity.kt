/*
 * Records a camera clip of up to 15 seconds and hands it to the "/resume/videoFilter" route. Users
 * can pause and resume the recording, tap to focus, toggle the flash, and pick filter or beauty
 * levels. initValue opens the camera and clicks the take button itself, which starts a background
 * loop that counts recorded time in 50 ms steps and drives the progress bar. mRecordFlag, mPausing
 * and mAutoPausing are shared by that loop, the button handlers and the onPause/onResume
 * callbacks, which pause and resume recording around lifecycle changes. A picked video is instead
 * routed to cropping, and picked images are first joined into a video through VideoFFmpegUtil.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.graphics.Point
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.extensions.statusTranslucent
import com.app.common.extensions.setMarginExt
import com.app.common.logger.Logger
import com.app.common.rxbus2.RxBus
import com.app.common.utils.PermissionData
import com.app.common.widget.round.RoundImageView
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler
import com.video.editor.Constants
import com.video.editor.camera.SensorControler
import com.video.editor.widget.CameraView
import com.video.editor.widget.FocusImageView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.constant.ConstVideoPath
import com.pellemex.yingba.base.data.AppInfoData
import com.pellemex.yingba.base.event.EventMain
import com.pellemex.yingba.base.video.VideoFFmpegUtil
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.resume.view.FilterDialog
import com.pellemex.yingba.resume.view.SelectVideoDialog

import kotlinx.coroutines.experimental.async

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 拍摄视频
 */
@Route(path = "/resume/videotake")
class VideoTakeActivity : BaseActivity() {
    override fun bindLayout(): Int = R.layout.resume_activity_videotake

    override fun initTop() {
        super.initTop()
        statusTranslucent()
    }

    override fun onResume() {
        super.onResume()
        openCamera()
    }

    override fun onPause() {
        super.onPause()
        closeCamera()
    }

    override fun initData() {
        super.initData()
        mSelectVideoDialog = SelectVideoDialog()
    }


    /**
     * Clears mToNext so that toPreActivity can navigate again. The closing performClick starts
     * recording at once, because mRecordFlag is still false at this point.
     */
    override fun initValue() {
        mToNext = false
        findViewById<TopView>(R.id.topView)
            .setMarginExt(null, AppInfoData.statusHeight, null, null)
        RxBus.post(EventMain(EventMain.TYPE_SHOW_TAKEVIDEO))
        openCamera()
        findViewById<TextView>(R.id.btnTake).text =
            "点击拍摄"
        // With isInit true, the top bar, the right column and ivImg stay visible, while the
        // viewOpe panel is hidden until a pause.
        setShowOrHint(false, true)
        findViewById<TextView>(R.id.btnTake).performClick()
    }

    override fun initView() {
        super.initView()
        mPopupFilter = FilterDialog()
        mPopupFilter.run {
            setSkinSelectItem(SkinLevelDefault)
            setFilterSelectItem(FilterLevelDefault)
        }
    }

    override fun initListener() {
        //SensorControler对焦监听
        mSensorControler.setCameraFocusListener(object : SensorControler.CameraFocusListener {
            // Fires only for a camera whose id differs from FRONTCAMERA, and focuses on the screen
            // centre.
            override fun onFocus() {
                if (findViewById<CameraView>(R.id.cameraView).cameraId != FRONTCAMERA) {
                    val point = Point(Constants.screenWidth / 2, Constants.screenHeight / 2)
                    setFouce(point)
                }
            }
        })
        findViewById<TextView>(R.id.ivSwitch).setOnClickExtNoFast {
            findViewById<CameraView>(R.id.cameraView).switchCamera()
            // After the switch, the front camera gets beauty level SkinLevelDefault (2) and any
            // other camera gets 0.
            findViewById<CameraView>(R.id.cameraView).changeBeautyLevel(if (findViewById<CameraView>(R.id.cameraView).cameraId == FRONTCAMERA) SkinLevelDefault else 0)
        }
        //设置对焦
        findViewById<CameraView>(R.id.cameraView).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Every event goes to the CameraView first. For the front camera the method then
                // returns false, so no focus is requested.
                findViewById<CameraView>(R.id.cameraView).onTouch(event)
                if (findViewById<CameraView>(R.id.cameraView).cameraId == FRONTCAMERA) {//前置不支持聚焦
                    return false
                }
                when (event.action) {
                    (MotionEvent.ACTION_UP) -> {
                        val sRawX = event.rawX
                        val sRawY = event.rawY
                        // Rotates the screen point a quarter turn into the camera's frame. On a
                        // 1080x1920 screen, a tap at (270, 960) gives rawX = 960*1080/1920 = 540
                        // and rawY = (1080-270)*1920/1080 = 1440. The focus ring is still drawn at
                        // the untransformed screen point.
                        val rawX = sRawY * Constants.screenWidth / Constants.screenHeight
                        val rawY = (Constants.screenWidth - sRawX) * Constants.screenHeight / Constants.screenWidth
                        val point = Point(rawX.toInt(), rawY.toInt())
                        setFouce(point)
                        findViewById<FocusImageView>(R.id.focusImageView).startFocus(
                            Point(
                                sRawX.toInt(),
                                sRawY.toInt()
                            )
                        )
                    }
                }
                return true
            }
        })
        findViewById<TextView>(R.id.btnTake).setOnClickExtNoFast {
            // While not recording, a click starts a new take. While recording, a click toggles
            // between a manual pause and a resume.
            if (!mRecordFlag) {
                findViewById<TextView>(R.id.btnTake).apply {
                    text = "点击暂停"
                }
                setShowOrHint(false)
                // The take runs off the UI thread. The flags and counters are reset before
                // startRecord so that no state from an earlier take survives.
                async {
                    mRecordFlag = true
                    mPausing = false
                    mAutoPausing = false
                    mTimeCount = 0
                    mPath = ConstVideoPath.movieTakePath
                    mPathCompress = ConstVideoPath.movieTakeCompressPath
                    findViewById<CameraView>(R.id.cameraView).setSavePath(mPath)
                    findViewById<CameraView>(R.id.cameraView).startRecord()
                    // Ends after 15000 ms of counted time, which is 300 steps of 50 ms, or as soon
                    // as mRecordFlag is cleared by ivSure, ivCacel or onDestroy. Time is added
                    // only while neither a manual pause nor an auto pause is set.
                    while (mTimeCount < 15000 && mRecordFlag) {
                        if (!mPausing && !mAutoPausing) {
                            // Progress is scaled so that 15000 ms maps to 1000. For example, 7500
                            // ms gives 7500*1000/15000 = 500.
                            val pro = mTimeCount * 1000 / 15000
                            findViewById<ProgressBar>(R.id.progressBarTop)
                                .setProgress(pro.toInt())
                            Thread.sleep(mTimeStep)
                            mTimeCount += mTimeStep
                        }
                    }
                    mRecordFlag = false
                    findViewById<CameraView>(R.id.cameraView).stopRecord()
                    // The loop navigates on its own only at 6000 ms or more. Shorter takes stop
                    // silently and wait for ivSure or ivCacel.
                    if (mTimeCount >= 6000) {//时长满足要求 跳转下一页
                        activity.runOnUiThread(Runnable {
                            App.toast.info("录像完成")
                            toPreActivity()
                        })
                    }
                }
            } else {
                if (!mPausing) {
                    findViewById<TextView>(R.id.btnTake).apply {
                        text = "点击继续"
                    }
                    setShowOrHint(true)
                    // The manual pause passes false to pause and resume, while closeCamera and
                    // openCamera pass true for the automatic case.
                    findViewById<CameraView>(R.id.cameraView).pause(false)
                    // mPausing keeps closeCamera from adding an auto pause on top of a manual one,
                    // so a take paused by the user stays paused after the screen returns.
                    mPausing = true
                } else {
                    findViewById<TextView>(R.id.btnTake).apply {
                        text = "点击暂停"
                    }
                    setShowOrHint(false)
                    findViewById<CameraView>(R.id.cameraView).resume(false)
                    mPausing = false
                }
            }
        }
        findViewById<TextView>(R.id.ivLight).setOnClickExtNoFast {
            mOpenLight = !mOpenLight
            findViewById<CameraView>(R.id.cameraView).switchLight(mOpenLight) {}
        }
        findViewById<TextView>(R.id.ivFilter).setOnClickExtNoFast {
            mPopupFilter.show(activity?.supportFragmentManager)
        }
        mPopupFilter.setOnCallBack({ item ->
            findViewById<CameraView>(R.id.cameraView).setFilterType(item)
        }, { item ->
            findViewById<CameraView>(R.id.cameraView).changeBeautyLevel(item)
        })
        findViewById<ImageView>(R.id.ivSure).setOnClickExtNoFast {
            findViewById<CameraView>(R.id.cameraView).stopRecord()
            mRecordFlag = false
            when {
                mTimeCount == 0L -> {
                    App.toast.info("请先录制视频")
                }
                mTimeCount !in 0L..6000L -> {
                    Logger.d("path$mPath")
                    toPreActivity()
                }
                else -> {
                    App.toast.info("录像时间太短")
                }
            }
        }
        findViewById<ImageView>(R.id.ivCacel).setOnClickExtNoFast {
            // The confirm action stops the recording and resets the timer, progress bar and button
            // text. Because mTimeCount is reset to 0, the background loop ends below the 6000 ms
            // threshold and does not navigate.
            DialogCommon(activity as Activity, null, "确定删除当前视频吗", null, null, null, {
                findViewById<CameraView>(R.id.cameraView).stopRecord()
                mRecordFlag = false
                mTimeCount = 0
                findViewById<ProgressBar>(R.id.progressBarTop)
                    .setProgress(mTimeCount.toInt())
                findViewById<TextView>(R.id.btnTake).apply {
                    text = "点击拍摄"
                }
                setShowOrHint(false, true)
            }).show()
        }
        findViewById<TextView>(R.id.ivUpVideo).setOnClickExtNoFast {
            mSelectVideoDialog.show(activity.supportFragmentManager)
        }
        // A picked video goes straight to the crop route. A picked image list is composed into a
        // video only when it is not empty.
        mSelectVideoDialog.setOnCallBack({ pathVideo ->
            ARouter.getInstance().build("/resume/videoCrop").withString("videoPathCrop", pathVideo).navigation()
        }, { imageList ->
            if (imageList.size > 0){
                imageToVideo(imageList)
            }
        })
    }

    //设置点击或者显示状态
    fun setShowOrHint(isShow: Boolean, isInit: Boolean = false) {
        // isShow true is the paused layout, with every control visible. Both flags false is the
        // recording layout, with every control hidden.
        findViewById<LinearLayout>(R.id.viewOpe).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.viewRight).visibility =
            if (isInit || isShow) View.VISIBLE else View.GONE
        findViewById<RoundImageView>(R.id.ivImg).visibility =
            if (isInit || isShow) View.VISIBLE else View.GONE
        findViewById<TopView>(R.id.topView).visibility =
            if (isInit || isShow) View.VISIBLE else View.GONE
    }

    //跳转下一页
    fun toPreActivity() {
        // The mToNext guard makes this method navigate at most once until initValue clears it.
        // This matters because both the recording loop and ivSure can call it for the same take.
        // Navigation runs on the main looper after 800 ms.
        if (!mToNext) {
            mToNext = true
            Handler(Looper.getMainLooper()).postDelayed({
                ARouter.getInstance().build("/resume/videoFilter")
                    .withString("videoPathEdit", mPath).navigation()
            }, 800)
        }
    }

    /**
     * Compared against cameraView.cameraId to detect the front camera, which gets no focus
     * handling and gets the default beauty level.
     */
    val FRONTCAMERA = 1
    private var mPath: String? = null
    private var mPathCompress: String? = null
    private val FilterLevelDefault = 0
    private val SkinLevelDefault = 2
    private val mTimeStep = 50L
    /**
     * Holds recorded milliseconds for the current take. It is counted only while not paused, and
     * is read by the loop, ivSure and ivCacel.
     */
    private var mTimeCount: Long = 0//计时累计
    private var mRecordFlag = false //标记是否开始录制
    private var mPausing = false //标记录制暂停
    /**
     * Set only by closeCamera and cleared by openCamera or a new take, so it is kept apart from
     * the user-driven mPausing.
     */
    private var mAutoPausing = false //切换界面自动暂停
    private var mToNext = false
    private var mOpenLight = false //开启关闭闪光灯
    private var mSensorControler: SensorControler =
        SensorControler.getInstance()
    private lateinit var mSelectVideoDialog: SelectVideoDialog
    private lateinit var mPopupFilter: FilterDialog

    /**
     * Shows the loading dialog, then asks VideoFFmpegUtil to join the images into the file at
     * ConstVideoPath.videoComposePath, passing the image count. The handler callbacks report the
     * outcome of that job.
     */
    private fun imageToVideo(imageList: ArrayList<String>) {
        showLoadingDialog()
        val pathVideo = ConstVideoPath.videoComposePath
        VideoFFmpegUtil.imgToVideo(mContext, imageList, pathVideo,imageList.size,
            object : FFmpegExecuteResponseHandler {
                override fun onStart() {
                    Logger.d("onStart")
                }

                override fun onFinish() {
                    Logger.d("onFinish")
                    // Closes the loading dialog opened at the start of imageToVideo.
                    dismissLoadingDialog()
                }

                override fun onSuccess(message: String?) {
                    Logger.d("onFinish:$message")
                    App.toast.success("合成完成")
                    // The filter page receives the composed file along with videoIsImg set to true
                    // and the source image list.
                    ARouter.getInstance().build("/resume/videoFilter").run {
                        withString("videoPathEdit", pathVideo)
                        withBoolean("videoIsImg", true)
                        withStringArrayList("videoImgList", imageList)
                        navigation()
                    }
                }

                override fun onProgress(message: String?) {
                    Logger.d("onProgress:$message")
                }

                override fun onFailure(message: String?) {
                    Logger.e("onFailure:$message")
                    App.toast.error("合成失败")
                }

            })
    }

    /**
     * Focus results are reflected on focusImageView as success or failure.
     */
    private fun setFouce(point: Point) {
        findViewById<CameraView>(R.id.cameraView).onFocus(point, Camera.AutoFocusCallback { success, camera ->
            if (success) {
                findViewById<FocusImageView>(R.id.focusImageView).onFocusSuccess()
            } else {
                findViewById<FocusImageView>(R.id.focusImageView).onFocusFailed()
            }
        })
    }

    /**
     * EasyPermissions calls this method again when permission request 103 is granted, so the
     * camera opens without another resume.
     */
    @AfterPermissionGranted(103)
    private fun openCamera() {
        if (EasyPermissions.hasPermissions(mContext, *PermissionData.VIDEO)) {
            findViewById<CameraView>(R.id.cameraView).onResume()
            mIsOpen = true
            // Only an auto pause is resumed here. A manual pause keeps waiting for the take
            // button.
            if (mRecordFlag && mAutoPausing) {//恢复自动暂停的录制
                findViewById<CameraView>(R.id.cameraView).resume(true)
                mAutoPausing = false
            }
            Logger.i("openCamera")
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_video_tip),
                103,
                *PermissionData.VIDEO
            )
        }
    }

    private fun closeCamera() {
        findViewById<CameraView>(R.id.cameraView).onPause()
        mIsOpen = false
        // A running take that the user has not paused is paused here and marked as automatic, so
        // that openCamera can resume it later.
        if (mRecordFlag && !mPausing) {//暂停操作
            findViewById<CameraView>(R.id.cameraView).pause(true)
            mAutoPausing = true
        }
        Logger.i("closeCamera")
    }

    private var mIsOpen = false

    override fun onDestroy() {
        super.onDestroy()
        // Clearing mRecordFlag ends the background recording loop. Setting mToNext blocks any
        // later call to toPreActivity from navigating.
        mToNext = true
        mRecordFlag = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
