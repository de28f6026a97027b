// Stand-in for the EaseUI kit of the Hyphenate chat SDK (com.hyphenate.easeui), which no registry
// serves: records a voice message while "hold to talk" is held. Pressing starts an AMR recording
// from the microphone into the cache folder and shows the hint; sliding up and releasing cancels;
// releasing hands the file's path and length in seconds to the callback. A recording under a second
// is dropped, and one that left no file (no microphone, as under Robolectric) is reported as failed
// without calling the callback.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.R;

import java.io.File;

public class EaseVoiceRecorderView extends FrameLayout {
    private final TextView hintView;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_voice_recorder, this);
        hintView = findViewById(R.id.recording_hint);
        setVisibility(INVISIBLE);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                hintView.setText(event.getY() < 0 ? R.string.ease_release_to_cancel : R.string.ease_recording_hint);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    finishRecording(callback);
                }
                return true;
            default:
                v.setPressed(false);
                discardRecording();
                return false;
        }
    }

    private void startRecording() {
        discardRecording();
        File dir = new File(getContext().getCacheDir(), "hx" + File.separator + "voice");
        dir.mkdirs();
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
            file.delete();
            file = null;
            toast(R.string.ease_recording_failed);
            return;
        }
        startTime = System.currentTimeMillis();
        hintView.setText(R.string.ease_recording_hint);
        setVisibility(VISIBLE);
    }

    private void finishRecording(EaseVoiceRecorderCallback callback) {
        if (recorder == null) {
            return;
        }
        boolean stopped = releaseRecorder();
        setVisibility(INVISIBLE);
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        File recorded = file;
        file = null;
        if (!stopped || !recorded.isFile() || recorded.length() == 0) {
            recorded.delete();
            toast(R.string.ease_recording_failed);
        } else if (seconds < 1) {
            recorded.delete();
            toast(R.string.ease_recording_too_short);
        } else {
            callback.onVoiceRecordComplete(recorded.getAbsolutePath(), seconds);
        }
    }

    private void discardRecording() {
        if (recorder != null) {
            releaseRecorder();
        }
        if (file != null) {
            file.delete();
            file = null;
        }
        setVisibility(INVISIBLE);
    }

    /** Stops and frees the recorder; false when the recording could not be stopped cleanly. */
    private boolean releaseRecorder() {
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        recorder.release();
        recorder = null;
        return stopped;
    }

    private void toast(int res) {
        Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
    }

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
