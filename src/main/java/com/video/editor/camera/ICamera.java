/*
 * Camera contract: open a camera by id, apply a Config, attach a SurfaceTexture, preview and
 * close. Frames reach a registered callback as raw bytes together with their size.
 */
package com.video.editor.camera;

import android.graphics.Point;
import android.graphics.SurfaceTexture;

public interface ICamera {

    void preview();

    void open(int camera_id);

    boolean close();

    void setPreviewTexture(SurfaceTexture st);
    /**
     * set the camera configuration
     *
     */
    void setConfig(Config config);

    /**
     * get the preview size
     *
     * */
    Point getPreviewSize();

    Point getPictureSize();


    void setOnPreviewFrameCallback(PreviewFrameCallback cb);

    /**
     * Receives each preview frame as a byte array, with the width and height needed to read it.
     */
    interface PreviewFrameCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    /**
     * The minimum widths stay 0 unless set, and rate keeps its default.
     */
    class Config{

        public float rate = 1.778F;

        public int minPreviewWidth;

        public int minPictureWidth;

    }

}
