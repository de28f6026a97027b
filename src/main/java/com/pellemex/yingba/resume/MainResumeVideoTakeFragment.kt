/*
 * Runs a camera screen that records a video resume of up to 15 seconds, with pause and resume,
 * then hands the file, a picked video, or images composed into a video to routed editing screens.
 * The flags mRecordFlag, mPausing, mAutoPausing, mIsTake and mTimeCount are shared by the click
 * handlers, the background timing loop and the lifecycle callbacks. changeUI derives control
 * visibility and the take button text from those flags. RxBus events tell other screens which mode
 * this one is in, and also deliver commands back to it. closeCamera marks a running recording as
 * auto-paused so that the next openCamera can resume it.
 */
package com.pellemex.yingba.resume

import android.graphics.Point
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.extensions.setMarginExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.imageloader.CacheType
import com.app.common.imageloader.ImageLoader
import com.app.common.logger.Logger
import com.app.common.rxbus2.RxBus
import com.app.common.utils.PermissionData
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler
import com.video.editor.Constants
import com.video.editor.camera.CameraController
import com.video.editor.camera.SensorControler
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.constant.ConstFrgmentTag
import com.pellemex.yingba.base.constant.ConstVideoPath
import com.pellemex.yingba.base.data.AppInfoData
import com.pellemex.yingba.base.data.InfoData
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.event.EventMain
import com.pellemex.yingba.base.event.EventResumeMain
import com.pellemex.yingba.base.event.EventBack
import com.pellemex.yingba.base.event.EventResumeVideoMain
import com.pellemex.yingba.base.video.VideoFFmpegUtil
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.resume.view.FilterDialog
import com.pellemex.yingba.resume.view.ResumeMainDialog
import com.pellemex.yingba.resume.view.SelectVideoDialog
import kotlinx.android.synthetic.main.resume_fragment_main_videotake.*
import kotlinx.coroutines.experimental.async
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/resume/fm_video_take")
class MainResumeVideoTakeFragment : BaseFragment() {

    /**
     * Camera id treated as the front camera; while it is active, tap focus and sensor focus are
     * skipped.
     */
    private val FRONTCAMERA = 1
    private var mIsOpen = false
    /**
     * Whether the screen is in take mode; set by takeInto and takeExit, it picks the event
     * onResume posts and the controls changeUI hides.
     */
    private var mIsTake = false
    private lateinit var mPopupFilter: FilterDialog
    private lateinit var mSelectVideoDialog: SelectVideoDialog
    /**
     * Beauty level applied when switching to the front camera, and the filter dialog's initial
     * skin item.
     */
    private val SkinLevelDefault = 2
    private var FilterLevelDefault = 0

    /**
     * Toggled on each ivLight click and passed to switchLight.
     */
    private var mOpenLight = false
    /**
     * Avatar URL last handed to the image loader, so initImg reloads only when the URL changes.
     */
    private var mAvatar: String? = null

    override fun bindLayout(): Int {
        return R.layout.resume_fragment_main_videotake
    }

    override fun onResume() {
        super.onResume()
        // Clearing this lets toPreActivity navigate again after the user returns from the preview
        // screen.
        mToNext = false
        // The 200 ms delay runs before the camera is reopened, and only if both inherited flags
        // are still set when it fires.
        Handler(Looper.getMainLooper()).postDelayed({
            if (mIsPrepare && mIsVisible) {
                openCamera()
                RxBus.post(EventMain(if (mIsTake) EventMain.TYPE_SHOW_TAKEVIDEO_INTO else EventMain.TYPE_SHOW_TAKEVIDEO_EXIT))
            }
        }, 200)
    }

    /**
     * One lazily created dialog is shared by onLazyLoad and the type 13 event, and each checks
     * isShowing first so it is never shown twice.
     */
    private val resumeMainDialog: ResumeMainDialog by lazy { ResumeMainDialog() }
    override fun onLazyLoad() {
        super.onLazyLoad()
        mToNext = false
        RxBus.post(EventMain(EventMain.TYPE_SHOW_TAKEVIDEO))
        openCamera()
        //1.校验并且弹出提示框
        btnTake.setText("点击拍摄")
        // The prompt appears once, guarded by InfoData.isFirstResume, and only when no resume
        // video exists; the flag is set before the dialog shows.
        if (!InfoData.isFirstResume && !ResumeTxtData.isHavaResumeVideo) {
            InfoData.isFirstResume = true
            if (!resumeMainDialog.isShowing) {
                resumeMainDialog.apply {
                    setOnRightCallBack { takeInto() }
                    setOnLeftCallBack { skipResumeTxt() }
                }.show(activity!!.supportFragmentManager)
                Logger.d("MainResumeVideoTakeFragment：弹出 提示上传视频简历")
            }
        }
        initImg()
    }

    override fun initData() {
        super.initData()
        mSelectVideoDialog = SelectVideoDialog()
    }

    override fun initValue() {
        initImg()
    }

    private fun initImg() {
        val resumeBasicInfo = ResumeTxtData.resumeTxtBean.resumeBasicInfo
        var avatar = resumeBasicInfo?.avatar
        // Falls back to the user's account avatar when the resume avatar is null or blank.
        if (avatar.isNullOrBlank()) {
            avatar = UserData.userInfoBean.user.avatar
        }
        if (avatar != mAvatar) {
            mAvatar = avatar
            ImageLoader.loader().load(
                this, mAvatar, this.ivImg,
                R.drawable.ic_img_default, R.drawable.ic_img_default,
                cacheType = CacheType.all
            )
        }
    }

    override fun initView() {
        super.initView()
        mPopupFilter = FilterDialog()
        mPopupFilter.setSkinSelectItem(SkinLevelDefault)
        mPopupFilter.setFilterSelectItem(FilterLevelDefault)
        // Pushes the top controls down by the status bar height so they are not drawn under it.
        viewResumeSwitch.setMarginExt(top = AppInfoData.statusHeight)
        ivBack.setMarginExt(top = AppInfoData.statusHeight)
    }

    override fun initListener() {
        btnVideoSwitch.setOnClickExtNoFast {
            // Routes to the play fragment when a resume video already exists, otherwise to the
            // take fragment.
            RxBus.post(EventResumeMain(if (ResumeTxtData.isHavaResumeVideo) ConstFrgmentTag.TAG_FRAGMENT_RESUME_VIDEO_PALY else ConstFrgmentTag.TAG_FRAGMENT_RESUME_VIDEO_TAKE))
        }
        btnTxtSwitch.setOnClickExtNoFast {
            skipResumeTxt()
        }

        // Sensor-triggered focus aims at the screen centre, but only on a camera other than
        // FRONTCAMERA.
        SensorControler.getInstance().setCameraFocusListener(object : SensorControler.CameraFocusListener {
            override fun onFocus() {
                if (cameraView.cameraId != FRONTCAMERA) {
                    val point = Point(
                        Constants.screenWidth / 2,
                        Constants.screenHeight / 2
                    )
                    setFouce(point)
                }
            }
        })

        ivSwitch.setOnClickExtNoFast {
            cameraView.switchCamera()
            // The front camera gets SkinLevelDefault beauty; the other camera gets level 0.
            cameraView.changeBeautyLevel(if (cameraView.cameraId == FRONTCAMERA) SkinLevelDefault else 0)
        }
        cameraView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Every touch is forwarded to cameraView first; for the front camera it returns
                // false so the event is not consumed.
                cameraView.onTouch(event)
                // 只有后置摄像头才能对焦
                if (cameraView.cameraId == FRONTCAMERA) {
                    return false
                }
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                    }
                    MotionEvent.ACTION_MOVE -> {
                    }
                    MotionEvent.ACTION_UP -> {
                        val x = event.rawX
                        val y = event.rawY
                        // Maps the raw tap into camera coordinates: tempX = y·W/H and tempY =
                        // (W−x)·H/W. With W=1080 and H=1920, a tap at (270, 960) gives (540,
                        // 1440). The focus ring is still drawn at the raw point.
                        val tempX = y * Constants.screenWidth / Constants.screenHeight
                        val tempY =
                            (Constants.screenWidth - x) * Constants.screenHeight / Constants.screenWidth
                        val point = Point(tempX.toInt(), tempY.toInt())
                        this@MainResumeVideoTakeFragment.setFouce(point)
                        focusImageView.startFocus(Point(x.toInt(), y.toInt()))
                    }
                    else -> {
                    }
                }
                return true
            }
        })

        btnTake.setOnClickExtNoFast {
            // The first tap starts recording; while recording, later taps toggle a manual pause.
            if (!mRecordFlag) {
                mRecordFlag = true
                takeInto()
                btnTake.setText("点击暂停")
                // The timing loop runs in a coroutine so the click handler returns at once.
                async {
                    mPausing = false
                    mAutoPausing = false
                    mTimeCount = 0
                    mPath = ConstVideoPath.movieTakePath
                    mPathCompress = ConstVideoPath.movieTakeCompressPath
                    cameraView.setSavePath(mPath)
                    cameraView.startRecord()
                    // 最长录制 15 秒
                    while (mTimeCount < 15000 && mRecordFlag) {
                        if (!mPausing && !mAutoPausing) {
                            // Progress is scaled to 0–1000, so 7500 ms gives 500.
                            val pro = mTimeCount * 1000 / 15000
                            progressBarTop.progress = pro.toInt()
                            Thread.sleep(mTimeStep)
                            mTimeCount += mTimeStep
                        }
                    }
                    mRecordFlag = false
                    cameraView.stopRecord()
                    // Navigation to preview happens here only once at least 6000 ms are recorded;
                    // a shorter stop just ends the recording.
                    if (mTimeCount >= 6000) activity?.runOnUiThread {
                        App.toast.info("录像完成")
                        toPreActivity()
                    }
                }
            } else {
                if (!mPausing) {
                    // Manual pauses pass false, while closeCamera and openCamera pass true for the
                    // automatic pause.
                    cameraView.pause(false)
                    mPausing = true
                    changeUI()
                } else {
                    cameraView.resume(false)
                    mPausing = false
                    changeUI()
                }
            }
        }
        ivLight.setOnClickExtNoFast {
            mOpenLight = !mOpenLight
            cameraView.switchLight(mOpenLight, object : CameraController.LightListener {
                override fun onLight(isLight: Boolean) {

                }
            })
        }
        ivFilter.setOnClickExtNoFast {
            mPopupFilter.show(activity?.supportFragmentManager)
        }
        // The first callback sets the filter type; the second sets the beauty level.
        mPopupFilter.setOnCallBack({ item ->
            cameraView.filterType = item
        }, { item ->
            cameraView.changeBeautyLevel(item)
        })
        ivSure.setOnClickExtNoFast {
            // Zero means nothing recorded, 1 to 6000 ms inclusive counts as too short, and
            // anything longer stops recording and opens the preview.
            if (mTimeCount == 0L) App.toast.info("请先录制视频")
            else {
                if (0L <= mTimeCount && 6000L >= mTimeCount) {
                    App.toast.info("录像时间太短")
                } else {
                    Logger.d("path$mPath")
                    cameraView.stopRecord()
                    mRecordFlag = false
                    toPreActivity()
                }
            }
        }
        ivCacel.setOnClickExtNoFast {
            // After confirmation it stops the recording and resets the counter, the progress bar
            // and the button text.
            DialogCommon(activity!!, content = "确定删除当前视频吗", confirmClick = {
                cameraView.stopRecord()
                mRecordFlag = false
                mTimeCount = 0
                progressBarTop.progress = 0
                btnTake.setText("点击拍摄")
                changeUI()
            }).show()
        }
        ivUpVideo.setOnClickExtNoFast {
            mSelectVideoDialog.show(activity?.supportFragmentManager)
        }
        // A picked video goes to the crop route with its path; a non-empty image list is composed
        // into a video first.
        mSelectVideoDialog.setOnCallBack({ pathVideo ->
            ARouter.getInstance()
                .build("/resume/videoCrop")
                .withString("videoPathCrop", pathVideo)
                .navigation()
        }, { imageList ->
            if (imageList.size > 0) {
                imageToVideo(imageList)
            }
        })
        ivBack.setOnClickExtNoFast {
            back()
        }
        ivImg.setOnClickExtNoFast {
            skipResumeTxt()
        }
        // Events are ignored until mIsPrepare is set. EventBack runs back(), and
        // EventResumeVideoMain types 11, 14 and 13 call takeInto, takeExit or the prompt dialog.
        addSubscription(RxBus.toFlowable().subscribe {
            if (mIsPrepare) {
                if (it is EventBack) back()
                if (it is EventResumeVideoMain) {
                    when (it.type) {
                        11 -> {
                            takeInto()
                        }
                        14 -> {
                            takeExit()
                        }
                        13 -> {
                            if (!resumeMainDialog.isShowing) {
                                resumeMainDialog.apply {
                                    setOnRightCallBack { takeInto() }
                                    setOnLeftCallBack { skipResumeTxt() }
                                }.show(activity!!.supportFragmentManager)
                                Logger.d("MainResumeVideoTakeFragment：弹出 提示上传视频简历")
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Leaves video mode and asks the main screen to show the text resume fragment.
     */
    private fun skipResumeTxt() {
        RxBus.post(EventMain(EventMain.TYPE_SHOW_TAKEVIDEO_NO))
        RxBus.post(EventResumeMain(ConstFrgmentTag.TAG_FRAGMENT_RESUME_TXT))
    }

    /**
     * Tick length of the timing loop in milliseconds.
     */
    private val mTimeStep = 50L
    //是否录制
    private var mRecordFlag = false
    //是否暂停
    private var mPausing = false
    //是否自动暂停
    private var mAutoPausing = false
    /**
     * Recorded milliseconds excluding paused time; 0 means nothing has been recorded yet.
     */
    private var mTimeCount: Long = 0
    //将要录制的视频路径
    private var mPath: String? = null
    private var mPathCompress: String? = null
    //防止多次进入预览
    private var mToNext = false
    /**
     * mToNext blocks repeat navigation. After 800 ms it resets the recording state and opens the
     * filter editor with mPath, which cancelTake leaves unchanged.
     */
    fun toPreActivity() {
        if (!mToNext) {
            mToNext = true
            Handler(Looper.getMainLooper()).postDelayed({
                cancelTake()
                ARouter.getInstance()
                    .build("/resume/videoFilter")
                    .withString("videoPathEdit", mPath)
                    .navigation()
            }, 800)
        }
    }

    /**
     * Asks for confirmation only if something was recorded. With an existing resume video it
     * switches to the play fragment; otherwise it resets and leaves take mode.
     */
    private fun back() {
        if (mTimeCount > 0) {
            DialogCommon(activity!!, content = "确定退出拍摄吗", confirmClick = {
                if (ResumeTxtData.isHavaResumeVideo) {
                    RxBus.post(EventMain(EventMain.TYPE_SHOW_TAKEVIDEO_EXIT))
                    RxBus.post(EventResumeMain(ConstFrgmentTag.TAG_FRAGMENT_RESUME_VIDEO_PALY))
                } else {
                    cancelTake()
                    takeExit()
                }
            }).show()
        } else {
            if (ResumeTxtData.isHavaResumeVideo) {
                RxBus.post(EventMain(EventMain.TYPE_SHOW_TAKEVIDEO_EXIT))
                RxBus.post(EventResumeMain(ConstFrgmentTag.TAG_FRAGMENT_RESUME_VIDEO_PALY))
            } else {
                cancelTake()
                takeExit()
            }
        }
    }

    /**
     * Enters take mode, refreshes controls and tells the main screen.
     */
    private fun takeInto() {
        mIsTake = true
        changeUI()
        RxBus.post(EventMain(EventMain.TYPE_SHOW_TAKEVIDEO_INTO))
    }

    /**
     * Leaves take mode, refreshes controls and tells the main screen.
     */
    private fun takeExit() {
        mIsTake = false
        changeUI()
        RxBus.post(EventMain(EventMain.TYPE_SHOW_TAKEVIDEO_EXIT))
    }

    /**
     * Clearing mRecordFlag makes a running timing loop exit, and the loop then calls stopRecord.
     * mIsTake and mAutoPausing are left unchanged.
     */
    private fun cancelTake() {
        mRecordFlag = false
        mPausing = false
        mTimeCount = 0
        progressBarTop.progress = 0
        changeUI()
    }

    private fun changeUI() {
        // While recording is unpaused, the switch bar and right column are hidden. In take mode, a
        // pause shows the back button and the operation bar.
        viewResumeSwitch.visibility = if (mRecordFlag && !mPausing) View.GONE else View.VISIBLE

        ivBack.visibility = if (mIsTake && (!mRecordFlag || mPausing)) View.VISIBLE else View.GONE

        viewLine.visibility = if (mIsTake) View.GONE else View.VISIBLE
        btnTxtSwitch.visibility = if (mIsTake) View.GONE else View.VISIBLE
        viewOpe.visibility = if (mIsTake && mRecordFlag && mPausing) View.VISIBLE else View.GONE
        viewRight.visibility = if (mRecordFlag && !mPausing) View.GONE else View.VISIBLE
        ivImg.visibility =
            if (mIsTake) View.GONE else View.VISIBLE
        btnTake.setText(
            when {
                mRecordFlag && mPausing -> "点击继续"
                mRecordFlag && !mPausing -> "点击暂停"
                else -> "点击拍摄"
            }
        )
    }

    /**
     * Request code 103 must match the one passed to requestPermissions so this method runs again
     * once the permission is granted.
     */
    @AfterPermissionGranted(103)
    private fun openCamera() {
        cameraView.visibility = View.VISIBLE
        if (EasyPermissions.hasPermissions(context, *PermissionData.VIDEO)) {
            cameraView.onResume()
            mIsOpen = true
            // Resumes only a recording that closeCamera auto-paused, leaving manual pauses in
            // place.
            if (mRecordFlag && mAutoPausing) {
                cameraView.resume(true)
                mAutoPausing = false
            }
            Logger.i("openCamera")
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_local_tip),
                103,
                *PermissionData.VIDEO
            )
        }
    }

    private fun closeCamera() {
        cameraView.onPause()
        mIsOpen = false
        // Only an unpaused recording is auto-paused, so a manual pause stays manual across close
        // and reopen.
        if (mRecordFlag && !mPausing) {
            cameraView.pause(true)
            mAutoPausing = true
        }
        cameraView.visibility = View.GONE
        Logger.i("closeCamera")
    }

    /**
     * Shows a loading dialog while images are composed into videoComposePath. On success it opens
     * the filter editor, marking the input as images and passing the list. onFinish dismisses the
     * dialog.
     */
    private fun imageToVideo(imageList: java.util.ArrayList<String>) {
        showLoadingDialog()
        val pathVideo = ConstVideoPath.videoComposePath
        VideoFFmpegUtil.imgToVideo(mContext, imageList, pathVideo, imageList.size, object : FFmpegExecuteResponseHandler {
            override fun onSuccess(message: String?) {
                Logger.d("onFinish:$message")
                App.toast.success("合成完成")
                ARouter.getInstance().build("/resume/videoFilter")
                    .withString("videoPathEdit", pathVideo)
                    .withBoolean("videoIsImg", true)
                    .withStringArrayList("videoImgList", imageList)
                    .navigation()
            }

            override fun onProgress(message: String?) {
                Logger.d("onProgress:$message")
            }

            override fun onFailure(message: String?) {
                Logger.e("onFailure:$message")
                App.toast.error("合成失败")
            }

            override fun onStart() {
                Logger.d("onStart")
            }

            override fun onFinish() {
                Logger.d("onFinish")
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Asks the camera to focus at the point and shows success or failure on focusImageView.
     */
    private fun setFouce(point: Point) {
        cameraView.onFocus(point, Camera.AutoFocusCallback { success, camera ->
            if (success) focusImageView.onFocusSuccess()
            else focusImageView.onFocusFailed()
        })
    }

    /**
     * Runs when the fragment is lazily cleared: it closes the camera, resets recording state and
     * tells the main screen to leave take mode.
     */
    override fun onLazyClear() {
        super.onLazyClear()
        closeCamera()
        cancelTake()
        Logger.d("onLazyClear#onLazyClear")
        RxBus.post(EventMain(EventMain.TYPE_SHOW_TAKEVIDEO_NO))
    }

    override fun onPause() {
        super.onPause()
        Logger.d("onPause#")
    }

    override fun onStop() {
        super.onStop()
        Logger.d("onStop#")
        // Unlike onLazyClear, the state is not reset, so an auto-paused recording can resume when
        // onResume reopens the camera.
        closeCamera()
        RxBus.post(EventMain(EventMain.TYPE_SHOW_TAKEVIDEO_NO))
    }

}
