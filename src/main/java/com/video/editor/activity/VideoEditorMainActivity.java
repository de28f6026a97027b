package com.video.editor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.Toast;

import com.pellemex.yingba.R;
import com.video.editor.widget.CameraView;

import java.io.File;

/**
 * 视频编辑库的拍摄页（调试页打开）：CameraView 预览，按钮开始/停止录像，视频存到应用的 Movies 目录。
 */
public class VideoEditorMainActivity extends Activity {

    private CameraView mCameraView;
    private boolean mRecording;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity_main);
        mCameraView = findViewById(R.id.cameraView);
        Button btnRecord = findViewById(R.id.btnRecord);
        btnRecord.setOnClickListener(v -> {
            if (!mRecording) {
                // Each recording gets a new millisecond-stamped file, so earlier takes are not
                // overwritten.
                mPath = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), System.currentTimeMillis() + ".mp4").getPath();
                mCameraView.setSavePath(mPath);
                // startRecord returns false when the camera is not open, so the button stays in
                // its idle state.
                mRecording = mCameraView.startRecord();
            } else {
                mCameraView.stopRecord();
                mRecording = false;
                Toast.makeText(this, "已保存：" + mPath, Toast.LENGTH_SHORT).show();
            }
            btnRecord.setText(mRecording ? "停止" : "录制");
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.onResume();
    }

    @Override
    protected void onPause() {
        // The camera is released before the base pause runs.
        mCameraView.onPause();
        super.onPause();
    }
}
