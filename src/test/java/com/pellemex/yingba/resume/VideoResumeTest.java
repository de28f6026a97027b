package com.pellemex.yingba.resume;

import static com.pellemex.yingba.AppTests.next;
import static com.pellemex.yingba.AppTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.common.utils.PermissionData;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.base.constant.ConstVideoPath;
import com.pellemex.yingba.base.data.ResumeTxtData;
import com.pellemex.yingba.main.MainActivity;
import com.pellemex.yingba.resume.activity.VideoChooseCoverActivity;
import com.pellemex.yingba.resume.activity.VideoCropActivity;
import com.pellemex.yingba.resume.activity.VideoPostActivity;
import com.video.editor.gpufilter.helper.MagicFilterType;
import com.video.editor.widget.CameraView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The video resume from the resume tab: recording (no camera here), trimming (no runnable ffmpeg
 * here) and publishing a video already on disk, which then plays on the resume tab.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoResumeTest {
    /**
     * Any content works. The same array is compared later with what the server stores and what the
     * player opens.
     */
    private final byte[] bytes = "not really an mp4, the host has no decoder".getBytes();

    @Before
    public void setUp() {
        AppTests.startApp();
        // The video permission is granted before any screen is built in each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionData.INSTANCE.getVIDEO());
    }

    /** A video file on disk that the host's media retriever knows: its length and a frame a second. */
    private String videoOnDisk(String name, long durationMs) throws Exception {
        File file = new File(ConstVideoPath.INSTANCE.getDIR_MOVIE_TAKE(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // The duration is registered under the file's exact path as a string of milliseconds.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        // One frame per whole second, keyed in microseconds. An 8 000 ms video gets frames at 1–8
        // s, and a 20 000 ms one gets 20 frames.
        for (long s = 1; s * 1000 <= durationMs; s++) {
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), s * 1_000_000, Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888));
        }
        return file.getPath();
    }

    @Test
    public void recordingReportsThatTheCameraCannotOpenAndTheScreenStaysUsable() {
        MainActivity main = ResumeSteps.resumeTab("13800000151").get();
        // With no camera available, opening the resume tab reports that the camera cannot open.
        waitFor(() -> "无法打开摄像头".equals(ShadowToast.getTextOfLatestToast()));
        TextView take = main.findViewById(R.id.btnTake);
        take.performClick();
        waitFor(() -> "摄像头未打开，无法录像".equals(ShadowToast.getTextOfLatestToast()));
        // The record button still toggles its label, even though nothing is recording.
        assertEquals("点击暂停", take.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        take.performClick();
        assertEquals("点击继续", take.getText().toString());
        main.findViewById(R.id.ivCacel).performClick();
        // Confirming the cancel dialog resets the button to "点击拍摄".
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogCommonConfirm).performClick();
        assertEquals("点击拍摄", take.getText().toString());
        // the filter list leaves out 蓝调: its 老照片 still selects MagicFilterType's 老照片
        main.findViewById(R.id.ivFilter).performClick();
        // The one-element array lets the lambda keep the list it found.
        RecyclerView[] filters = {null};
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && (filters[0] = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerFilter)) != null && filters[0].getChildCount() > 0);
        // findViewHolderForAdapterPosition returns null for rows not yet bound, so position 5 is
        // scrolled into view and waited for first.
        filters[0].scrollToPosition(5);
        waitFor(() -> filters[0].findViewHolderForAdapterPosition(5) != null);
        filters[0].findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(MagicFilterType.NOSTALGIA.ordinal(), ((CameraView) main.findViewById(R.id.cameraView)).getFilterType());
        main.findViewById(R.id.btnTxtSwitch).performClick();
        waitFor(() -> main.findViewById(R.id.tvResumePre) != null && main.findViewById(R.id.tvResumePre).isShown());
    }

    @Test
    public void trimmingReportsFfmpegsFailureAndStaysOnTheTrimScreen() throws Exception {
        String path = videoOnDisk("resume_trim.mp4", 20_000);
        // The crop screen is asked for before the resume tab exists. next() on the tab then
        // returns it.
        ARouter.getInstance().build("/resume/videoCrop").withString("videoPathCrop", path).navigation();
        VideoCropActivity crop = (VideoCropActivity) next(ResumeSteps.resumeTab("13800000152").get());
        assertEquals("选取15s", ((TextView) crop.findViewById(R.id.tvDurationCrop)).getText().toString());
        // With no ffmpeg to run, trimming toasts "裁剪失败", starts nothing, and leaves the screen
        // open.
        crop.findViewById(R.id.tvRight).performClick();
        waitFor(() -> "裁剪失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(crop.isFinishing());
    }

    @Test
    public void aVideoOnDiskIsPublishedWithItsCoverAndThenPlaysOnTheResumeTab() throws Exception {
        ActivityController<MainActivity> main = ResumeSteps.resumeTab("13800000153");
        String path = videoOnDisk("resume_post.mp4", 8_000);
        ARouter.getInstance().build("/resume/videoFilter").withString("videoPathEdit", path).navigation();
        Activity preview = next(main.get());
        preview.findViewById(R.id.tvRight).performClick();
        VideoPostActivity post = (VideoPostActivity) next(preview);

        post.findViewById(R.id.ivCover).performClick();
        ShadowActivity.IntentForResult[] asked = {null};
        // Request code 1 is the cover chooser's start. It is polled until that one appears.
        waitFor(() -> (asked[0] = shadowOf(post).getNextStartedActivityForResult()) != null && asked[0].requestCode == 1);
        // The same start was also recorded as a plain start. It is dropped so the poll below sees
        // only the return to the main screen.
        shadowOf(post).getNextStartedActivity();
        // Robolectric does not launch started activities, so the cover screen is built from the
        // recorded intent.
        VideoChooseCoverActivity cover = Robolectric.buildActivity(VideoChooseCoverActivity.class, asked[0].intent).setup().get();
        // The thumbnail comes from the frames registered for the file.
        waitFor(() -> ((ImageView) cover.findViewById(R.id.ivThumb)).getDrawable() != null);
        cover.findViewById(R.id.tvRight).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        shadowOf(post).receiveResult(asked[0].intent, Activity.RESULT_OK, shadowOf(cover).getResultIntent());

        post.findViewById(R.id.tvRight).performClick();
        Intent[] back = {null};
        waitFor(() -> (back[0] = shadowOf(post).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), back[0].getComponent().getClassName());
        // The published video's URL must serve exactly the bytes written to disk.
        String url = ResumeTxtData.INSTANCE.getResumeTxtBean().getResumeVideo().getVideoResume();
        assertTrue(ResumeTxtData.INSTANCE.getResumeTxtBean().getResumeVideo().getSurfacePlot().endsWith(".jpg"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // The return intent is delivered to the existing main activity rather than to a new one.
        main.newIntent(back[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        VideoView player = main.get().findViewById(R.id.videoView);
        waitFor(() -> player.isShown() && shadowOf(player).getCurrentVideoState() == 1);
        // the server's URL, or the video cache's file of it once downloaded
        String playing = shadowOf(player).getVideoURIString() != null ? shadowOf(player).getVideoURIString() : shadowOf(player).getVideoPath();
        try (InputStream in = new URL(playing).openStream()) {
            // The source is the failure message, so a mismatch names what was played.
            assertArrayEquals(playing, bytes, in.readAllBytes());
        }
    }
}
