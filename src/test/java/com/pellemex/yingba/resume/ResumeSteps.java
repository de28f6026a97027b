package com.pellemex.yingba.resume;

import static com.pellemex.yingba.AppTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.base.view.SelectDateDialog;
import com.pellemex.yingba.main.MainActivity;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Steps through the text-resume screens, shared by the resume tests. */
final class ResumeSteps {
    /**
     * Holds static steps only and is never created.
     */
    private ResumeSteps() {
    }

    /** Signs {@code phone} in, opens the resume tab and switches it to the text resume. */
    static ActivityController<MainActivity> overview(String phone) {
        ActivityController<MainActivity> main = resumeTab(phone);
        // Lets the resume tab finish loading before the switch button is pressed.
        AppTests.settle();
        main.get().findViewById(R.id.btnTxtSwitch).performClick();
        // The "基本信息" heading shows only once the text resume is displayed.
        waitFor(() -> texts(main.get()).contains("基本信息"));
        return main;
    }

    /** Signs {@code phone} in and opens the resume tab. */
    static ActivityController<MainActivity> resumeTab(String phone) {
        AppTests.signIn(phone);
        // Built through a controller, so callers can pause and resume it in reload.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rbtnMainResume).performClick();
        return main;
    }

    /** Back on the overview after a screen closed: it reloads on resume. */
    static void reload(ActivityController<MainActivity> main) {
        // Pausing and resuming fires onResume, which reloads the overview.
        main.pause().resume();
        AppTests.settle();
    }

    static List<String> texts(Activity a) {
        return AppTests.texts(a.getWindow().getDecorView());
    }

    static void tap(Activity a, String text) {
        AppTests.tap(a.getWindow().getDecorView(), text);
    }

    /** The screen {@code from} started for a result, launched. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T forResult(Activity from) {
        IntentForResult[] started = {null};
        // Polls until a screen is started for a result. The array carries the value out of the
        // lambda.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        try {
            // The class comes from the intent's component name. An unknown class fails the test.
            Class<T> type = (Class<T>) Class.forName(started[0].intent.getComponent().getClassName());
            // Launched with the same intent, so the started screen gets its extras.
            return Robolectric.buildActivity(type, started[0].intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for {@code child} to close and hands its result to {@code from}. */
    static void back(Activity from, Activity child) {
        // A result exists only once the child is finishing, so it is handed over only after that.
        waitFor(child::isFinishing);
        AppTests.returnResult(from, child);
        AppTests.settle();
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens the date dialog of {@code tvId}, turns it to year/month and confirms. */
    static void pickMonth(FragmentActivity a, int tvId, int year, int month) {
        AppTests.click(a, tvId);
        // Sets the year and month on the visible date dialog directly instead of turning its
        // wheels.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof SelectDateDialog && f.isVisible()) ((SelectDateDialog) f).setDefault(year, month, null);
        AppTests.tap(dialog(), "确定");
    }

    /** Basic information: it creates the resume the other sections hang on. */
    static void basicInformation() {
        AppTests.api("api/resume/save_base_info", "name", "李四", "sex", "1", "birthday", "1995/01/01", "homeCityId", "38",
                "cityId", "38", "workYears", "2", "phone", "13900000000");
    }

    /** Basic information, education and intention: the sections a preview needs. */
    static void requiredSections() {
        basicInformation();
        AppTests.api("api/resume/save_education_experience", "schoolName", "中山大学", "professionalId", "11", "overseasExperience", "0",
                "education", "5", "educationalLevel", "学士", "isUnified", "1", "startTime", "2013/09", "endTime", "2017/06", "professionalDepict", "");
        AppTests.api("api/resume/add_job_intentions", "workPlace", "38", "industyId", "101", "abilityId", "12", "nature", "1",
                "salaryId", "14", "workStatus", "1");
    }
}
