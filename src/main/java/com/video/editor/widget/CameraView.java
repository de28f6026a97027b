package com.video.editor.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.video.editor.camera.CameraController;
import com.video.editor.camera.ICamera;
import com.video.editor.camera.SensorControler;
import com.video.editor.gpufilter.basefilter.GPUImageFilter;
import com.video.editor.gpufilter.helper.MagicFilterType;
import com.video.editor.media.VideoRecorder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 拍摄控件：GLSurfaceView 打开摄像头，把预览经所选滤镜（MagicFilterType 的序号）和美颜等级（0-5）画出来，
 * 录像时同一画面经 VideoRecorder 写进 setSavePath 给的文件，可暂停/继续（暂停的时间不计入视频）。
 * 摄像头、GL 或编码器打不开时记日志并 Toast 提示，界面照常可用。
 */
public class CameraView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "CameraView";

    private final CameraController mCamera = new CameraController();
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private volatile boolean mCameraOpened;
    private volatile int mFilterType;
    private volatile int mBeautyLevel;
    private volatile boolean mFilterChanged = true;
    private volatile SurfaceTexture mSurfaceTexture;
    private volatile String mSavePath;
    private volatile boolean mPaused;
    private long mPauseAt;
    private volatile long mPausedNs;
    private float mZoomDistance;
    // 以下只在 GL 线程使用
    private GPUImageFilter mFilter;
    private VideoRecorder mRecorder;
    private int mTextureId;
    private int mWidth;
    private int mHeight;
    private final float[] mTransform = new float[16];

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        // RGBA8 with no depth or stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        // Keep the context across pause so textures and filter programs survive; if it is lost
        // anyway, onSurfaceCreated rebuilds them.
        setPreserveEGLContextOnPause(true);
        setRenderer(this);
        // Draw only on requestRender, that is, on a new camera frame or a filter or beauty change.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        ICamera.Config config = new ICamera.Config();
        // Lower bound on width passed to pickSize.
        config.minPreviewWidth = 1280;
        config.minPictureWidth = 1280;
        mCamera.setConfig(config);
    }

    /** 0 后置，1 前置 */
    public int getCameraId() {
        return mCameraId;
    }

    public int getFilterType() {
        return mFilterType;
    }

    public void setFilterType(int type) {
        mFilterType = type;
        mFilterChanged = true;
        requestRender();
    }

    public void changeBeautyLevel(int level) {
        mBeautyLevel = level;
        requestRender();
    }

    public void setSavePath(String path) {
        mSavePath = path;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
        SensorControler.getInstance().onStart();
    }

    @Override
    public void onPause() {
        SensorControler.getInstance().onStop();
        closeCamera();
        super.onPause();
    }

    public void switchCamera() {
        // Reopen only if it was open before, so a paused view stays closed.
        boolean opened = mCameraOpened;
        closeCamera();
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (opened) openCamera();
    }

    private void openCamera() {
        // A second open while the camera is already open does nothing.
        if (mCameraOpened) return;
        try {
            mCamera.open(mCameraId);
            mCameraOpened = true;
            startPreview();
        } catch (RuntimeException e) {
            // Release a partly opened camera before reporting.
            mCamera.close();
            report("无法打开摄像头", e);
        }
    }

    private void closeCamera() {
        mCamera.close();
        mCameraOpened = false;
    }

    /** 摄像头和 SurfaceTexture 都就绪时开始预览（主线程） */
    private void startPreview() {
        // Called both after opening the camera and after the texture is created; whichever happens
        // second starts the preview.
        if (!mCameraOpened || mSurfaceTexture == null) return;
        try {
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.preview();
        } catch (RuntimeException e) {
            closeCamera();
            report("无法打开摄像头预览", e);
        }
    }

    public void switchLight(boolean open, CameraController.LightListener listener) {
        mCamera.switchLight(open, listener);
    }

    public void onFocus(Point point, Camera.AutoFocusCallback callback) {
        mCamera.onFocus(point, callback);
    }

    /** 双指捏合缩放 */
    public void onTouch(MotionEvent event) {
        if (event.getPointerCount() < 2) return;
        // The distance must change by more than 20 px per step, and each step zooms one level.
        float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            mZoomDistance = distance;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(distance - mZoomDistance) > 20) {
            mCamera.zoom(distance > mZoomDistance);
            mZoomDistance = distance;
        }
    }

    /** 开始录像到 setSavePath 的文件（可在任意线程调用）；摄像头没打开时提示并返回 false */
    public boolean startRecord() {
        if (!mCameraOpened) {
            report("摄像头未打开，无法录像", null);
            return false;
        }
        // Path and preview size are read now, on the calling thread, before the recorder is built
        // on the GL thread.
        final String path = mSavePath;
        final Point size = mCamera.getPreviewSize();
        // Reset the pause accounting so the new file starts with zero paused time.
        mPaused = false;
        mPausedNs = 0;
        queueEvent(() -> {
            try {
                // 预览是横的，竖屏录像宽高对调
                mRecorder = new VideoRecorder(path, size.y, size.x);
            } catch (Exception e) {
                mRecorder = null;
                report("无法录像", e);
            }
        });
        return true;
    }

    public void stopRecord() {
        queueEvent(() -> {
            if (mRecorder != null) {
                // Stopped on the GL thread so it cannot overlap a drawFrame.
                mRecorder.stop();
                mRecorder = null;
            }
        });
    }

    /** 暂停录像；auto 为离开界面时的自动暂停，处理相同 */
    public void pause(boolean auto) {
        if (!mPaused) {
            // Repeated pause calls keep the first start time.
            mPauseAt = System.nanoTime();
            mPaused = true;
        }
    }

    public void resume(boolean auto) {
        if (mPaused) {
            // Example: a 2 s pause adds 2,000,000,000 ns, so later timestamps move back 2 s and
            // the gap does not appear in the video.
            mPausedNs += System.nanoTime() - mPauseAt;
            mPaused = false;
        }
    }

    private void report(final String message, Throwable e) {
        Log.e(TAG, message, e);
        // Posted so the Toast shows on the main thread, since report is also called from the GL
        // thread.
        post(() -> Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mTextureId = textures[0];
        // 新的 GL 上下文：滤镜程序和编码器的 EGL Surface 都要重建
        mFilter = null;
        if (mRecorder != null) mRecorder.detachGl();
        SurfaceTexture old = mSurfaceTexture;
        SurfaceTexture surfaceTexture = new SurfaceTexture(mTextureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        mSurfaceTexture = surfaceTexture;
        // Camera calls run on the main thread; the new texture is published before this post, so
        // startPreview sees it.
        post(() -> {
            if (old == null) {
                startPreview();
            } else {
                // 摄像头还在往旧纹理预览：重开一次接到新纹理上
                old.release();
                if (mCameraOpened) {
                    closeCamera();
                    openCamera();
                }
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        SurfaceTexture surfaceTexture = mSurfaceTexture;
        if (surfaceTexture == null) return;
        // Latch the newest camera frame into mTextureId before drawing.
        surfaceTexture.updateTexImage();
        // Filters are built here because their GL calls need this thread and its current context.
        if (mFilter == null || mFilterChanged) {
            mFilterChanged = false;
            if (mFilter != null) mFilter.destroy();
            // mFilterType is an index into MagicFilterType.values(); if getFilter returns null,
            // the plain GPUImageFilter is used.
            mFilter = MagicFilterType.getFilter(MagicFilterType.values()[mFilterType]);
            if (mFilter == null) mFilter = new GPUImageFilter();
            mFilter.init();
        }
        mFilter.setBeautyLevel(mBeautyLevel);
        // 摄像头画面顺时针转 orientation 度摆正；前置再左右镜像
        surfaceTexture.getTransformMatrix(mTransform);
        // Rotation and mirroring happen about the texture centre (0.5, 0.5), not the origin.
        Matrix.translateM(mTransform, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(mTransform, 0, mCamera.getOrientation(), 0f, 0f, 1f);
        Matrix.scaleM(mTransform, 0, mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1f : 1f, 1f, 1f);
        Matrix.translateM(mTransform, 0, -0.5f, -0.5f, 0f);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mFilter.onDraw(mTextureId, mTransform);
        // Frames during a pause still show on screen but are not encoded.
        if (mRecorder != null && !mPaused) {
            // Subtracting the total paused time keeps the video's timestamps continuous across
            // pauses.
            mRecorder.drawFrame(mFilter, mTextureId, mTransform, surfaceTexture.getTimestamp() - mPausedNs);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May arrive off the main thread; requestRender can be called from any thread.
        requestRender();
    }
}
