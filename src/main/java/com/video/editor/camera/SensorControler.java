package com.video.editor.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.video.editor.VideoManager;

/**
 * 加速度传感器监听（单例）：手机移动后停稳时回调 CameraFocusListener.onFocus()，用来自动对焦。
 * CameraView 在 onResume / onPause 里调 onStart / onStop。
 */
public class SensorControler implements SensorEventListener {

    private static final float MOVE_THRESHOLD = 1.4f;   // 两次读数的变化超过它算移动（m/s²）
    private static final long STABLE_DELAY = 500;       // 停稳这么久后对焦（毫秒）

    private static SensorControler sInstance;

    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private CameraFocusListener mCameraFocusListener;
    private final float[] mLast = new float[3];
    private boolean mHasLast;
    private boolean mMoving;
    private long mLastMoveTime;

    private SensorControler() {
        // VideoManager.setContext must run before the first getInstance, because getContext() is
        // null until then.
        mSensorManager = (SensorManager) VideoManager.getContext().getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static synchronized SensorControler getInstance() {
        if (sInstance == null) {
            sInstance = new SensorControler();
        }
        return sInstance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        mCameraFocusListener = listener;
    }

    public void onStart() {
        // Reset so that the first reading after a restart only seeds mLast and cannot count as
        // movement.
        mHasLast = false;
        mMoving = false;
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sum of the absolute changes on each axis. Example: going from (0, 9.8, 0) to (1, 9.0, 0)
        // gives 1.8, which is above the threshold.
        float delta = 0;
        for (int i = 0; i < 3; i++) {
            delta += Math.abs(event.values[i] - mLast[i]);
            mLast[i] = event.values[i];
        }
        long now = SystemClock.uptimeMillis();
        if (!mHasLast) {
            mHasLast = true;
        } else if (delta > MOVE_THRESHOLD) {
            mMoving = true;
            mLastMoveTime = now;
        } else if (mMoving && now - mLastMoveTime > STABLE_DELAY) {
            mMoving = false;
            if (mCameraFocusListener != null) {
                mCameraFocusListener.onFocus();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CameraFocusListener {
        void onFocus();
    }
}
