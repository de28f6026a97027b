package com.video.editor.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.video.editor.gpufilter.basefilter.GPUImageFilter;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 录像：把 GL 画面经 MediaCodec（H.264）编码，MediaMuxer 写成 mp4（只有画面）。
 * 在 CameraView 的 GL 线程里用：每帧 drawFrame 用同一个 GL 上下文把画面再画到编码器的输入 Surface 上。
 */
public class VideoRecorder {

    private static final String TAG = "VideoRecorder";
    /**
     * A config with this attribute can render into an encoder input Surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private final MediaCodec mEncoder;
    private final MediaMuxer mMuxer;
    private final Surface mInputSurface;
    private final int mWidth;
    private final int mHeight;
    private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
    private EGLDisplay mDisplay;
    private EGLSurface mEglSurface;
    private int mTrack = -1;

    public VideoRecorder(String path, int width, int height) throws IOException {
        mWidth = width;
        mHeight = height;
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, CodecCapabilities.COLOR_FormatSurface);
        // 4 bits per pixel; for example, 720x1280 gives 3,686,400 bps.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // One key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mEncoder = MediaCodec.createEncoderByType("video/avc");
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();
        // The muxer starts only after the encoder reports its output format in drain().
        mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /** 用当前 GL 上下文把一帧画进编码器，时间戳 ptsNs（纳秒） */
    public void drawFrame(GPUImageFilter filter, int textureId, float[] transform, long ptsNs) {
        // Save the caller's context and surfaces so the on-screen surface can be made current
        // again afterwards.
        EGLContext context = EGL14.eglGetCurrentContext();
        EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        if (mEglSurface == null) {
            mDisplay = EGL14.eglGetCurrentDisplay();
            int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            EGL14.eglChooseConfig(mDisplay, attribs, 0, configs, 0, 1, new int[1], 0);
            // Created lazily here, because the current display and context are only known on the
            // GL thread.
            mEglSurface = EGL14.eglCreateWindowSurface(mDisplay, configs[0], mInputSurface, new int[]{EGL14.EGL_NONE}, 0);
        }
        // Sharing the caller's context keeps filter programs and the camera texture valid on the
        // encoder surface.
        EGL14.eglMakeCurrent(mDisplay, mEglSurface, mEglSurface, context);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        filter.onDraw(textureId, transform);
        // Stamps the frame's presentation time; this must happen before the swap that submits the
        // frame.
        EGLExt.eglPresentationTimeANDROID(mDisplay, mEglSurface, ptsNs);
        EGL14.eglSwapBuffers(mDisplay, mEglSurface);
        // Restore the on-screen surface before returning to the renderer.
        EGL14.eglMakeCurrent(mDisplay, draw, read, context);
        // Non-blocking: writes whatever output is ready and returns at the first empty poll.
        drain(false);
    }

    /** GL 上下文重建后调用：下一帧在新上下文里重建编码器的 EGL Surface */
    public void detachGl() {
        if (mEglSurface != null) EGL14.eglDestroySurface(mDisplay, mEglSurface);
        mEglSurface = null;
    }

    /** 结束编码并写完文件；一帧都没有时文件为空 */
    public void stop() {
        try {
            drain(true);
            mEncoder.stop();
            mMuxer.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "结束录像失败", e);
        }
        mEncoder.release();
        mMuxer.release();
        detachGl();
        mInputSurface.release();
    }

    private void drain(boolean endOfStream) {
        // Ends the input. Each poll then waits up to 10 ms, for at most 100 empty polls (about 1
        // s), until the end-of-stream buffer arrives.
        if (endOfStream) mEncoder.signalEndOfInputStream();
        int waits = 0;
        while (waits < 100) {
            int index = mEncoder.dequeueOutputBuffer(mInfo, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) return;
                waits++;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mTrack = mMuxer.addTrack(mEncoder.getOutputFormat());
                mMuxer.start();
            } else if (index >= 0) {
                ByteBuffer data = mEncoder.getOutputBuffers()[index];
                // Codec config already reaches the muxer through the track format from addTrack,
                // so it is not written as a sample.
                if ((mInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) mInfo.size = 0;
                // Output produced before the track exists is dropped.
                if (mInfo.size > 0 && mTrack >= 0) {
                    data.position(mInfo.offset);
                    data.limit(mInfo.offset + mInfo.size);
                    mMuxer.writeSampleData(mTrack, data, mInfo);
                }
                mEncoder.releaseOutputBuffer(index, false);
                if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            }
        }
    }
}
