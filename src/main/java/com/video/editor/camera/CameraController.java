package com.video.editor.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.video.editor.Constants;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * android.hardware.Camera 的封装：按朝向（0 后置、1 前置）打开摄像头，按 Config 选预览/拍照尺寸，
 * 预览到 SurfaceTexture，闪光灯、对焦、缩放。打不开时抛 RuntimeException。
 */
public class CameraController implements ICamera {

    private Camera mCamera;
    private int mOrientation;
    private Config mConfig = new Config();
    private Point mPreviewSize;
    private Point mPictureSize;
    private PreviewFrameCallback mFrameCallback;

    @Override
    public void open(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // cameraId is compared with CameraInfo.facing, not with the camera index; the first
            // camera with that facing is used.
            if (info.facing != cameraId) continue;
            mCamera = Camera.open(i);
            mOrientation = info.orientation;
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size preview = pickSize(parameters.getSupportedPreviewSizes(), mConfig.minPreviewWidth);
            Camera.Size picture = pickSize(parameters.getSupportedPictureSizes(), mConfig.minPictureWidth);
            parameters.setPreviewSize(preview.width, preview.height);
            parameters.setPictureSize(picture.width, picture.height);
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(parameters);
            mPreviewSize = new Point(preview.width, preview.height);
            mPictureSize = new Point(picture.width, picture.height);
            // Reattach a callback that was set before open, because the new Camera instance has
            // none.
            setOnPreviewFrameCallback(mFrameCallback);
            return;
        }
        // Reached only when no camera has the requested facing.
        throw new RuntimeException("没有可用的摄像头：" + cameraId);
    }

    /** 宽高比接近 Config.rate、宽度不小于 minWidth 的最小尺寸；没有就取第一个 */
    private Camera.Size pickSize(List<Camera.Size> sizes, int minWidth) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Example: with rate 1.78, 1280x720 (1.778) fits and 1440x1080 (1.333) does not; of
            // the sizes that fit, the narrowest wins.
            boolean fits = Math.abs((float) size.width / size.height - mConfig.rate) < 0.05f && size.width >= minWidth;
            if (fits && (best == null || size.width < best.width)) best = size;
        }
        return best != null ? best : sizes.get(0);
    }

    @Override
    public void preview() {
        if (mCamera != null) mCamera.startPreview();
    }

    @Override
    public boolean close() {
        if (mCamera == null) return false;
        // Clear the frame callback first so no frame is delivered while the camera is being
        // released.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        return true;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture st) {
        try {
            // Requires a successful open(). IOException is rethrown unchecked, so callers only
            // need to catch RuntimeException.
            mCamera.setPreviewTexture(st);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setConfig(Config config) {
        mConfig = config;
    }

    @Override
    public Point getPreviewSize() {
        return mPreviewSize;
    }

    @Override
    public Point getPictureSize() {
        return mPictureSize;
    }

    @Override
    public void setOnPreviewFrameCallback(final PreviewFrameCallback cb) {
        mFrameCallback = cb;
        if (mCamera != null) {
            // The lambda reads mPreviewSize when each frame arrives, so it reports the size chosen
            // by the latest open().
            mCamera.setPreviewCallback(cb == null ? null
                    : (data, camera) -> cb.onPreviewFrame(data, mPreviewSize.x, mPreviewSize.y));
        }
    }

    /** 摄像头画面需要顺时针转的角度 */
    public int getOrientation() {
        return mOrientation;
    }

    /** 开关闪光灯（常亮），结果通过 listener 告知：true 为已亮 */
    public void switchLight(boolean open, LightListener listener) {
        boolean light = false;
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
                light = open;
            }
        }
        // Always called: false when there is no camera or the torch mode is not supported.
        listener.onLight(light);
    }

    /**
     * 对焦到 point（摄像头方向上的坐标，x 在 0..屏宽、y 在 0..屏高），结果交给 callback
     */
    public void onFocus(Point point, Camera.AutoFocusCallback callback) {
        if (mCamera == null) {
            callback.onAutoFocus(false, null);
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                // Maps screen pixels to the camera's -1000..1000 area space. On a 1080-wide
                // screen, x=540 gives 0 and x=1080 gives 1000.
                int x = point.x * 2000 / Math.max(1, Constants.screenWidth) - 1000;
                int y = point.y * 2000 / Math.max(1, Constants.screenHeight) - 1000;
                // A 200x200 box around the point, clipped at the -1000..1000 bounds.
                Rect rect = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100),
                        Math.min(1000, x + 100), Math.min(1000, y + 100));
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            }
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(parameters);
            // Cancel any focus still running before starting a new one.
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(callback);
        } catch (RuntimeException e) {
            callback.onAutoFocus(false, mCamera);
        }
    }

    /** 缩放一级：zoomIn 为放大 */
    public void zoom(boolean zoomIn) {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();
        if (!parameters.isZoomSupported()) return;
        int zoom = parameters.getZoom() + (zoomIn ? 1 : -1);
        // Clamped to 0..getMaxZoom(), so zooming past either end does nothing.
        parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), zoom)));
        mCamera.setParameters(parameters);
    }

    public interface LightListener {
        void onLight(boolean isLight);
    }
}
