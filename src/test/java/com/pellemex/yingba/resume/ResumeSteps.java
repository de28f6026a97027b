package com.pellemex.yingba.resume;

import static com.pellemex.yingba.AppTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.base.data.UserData;
import com.pellemex.yingba.base.view.SelectDateDialog;
import com.pellemex.yingba.main.MainActivity;
import java.time.Duration;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Steps through the text-resume screens, shared by the resume tests. */
final class ResumeSteps {
    private ResumeSteps() {
    }

    /** Signs {@code phone} in, opens the resume tab and switches it to the text resume. */
    static ActivityController<MainActivity> overview(String phone) {
        AppTests.signIn(phone);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rbtnMainResume).performClick();
        AppTests.settle();
        main.get().findViewById(R.id.btnTxtSwitch).performClick();
        waitFor(() -> texts(main.get()).contains("基本信息"));
        return main;
    }

    /** Back on the overview after a screen closed: it reloads on resume. */
    static void reload(ActivityController<MainActivity> main) {
        main.pause().resume();
        AppTests.settle();
    }

    static List<String> texts(Activity a) {
        return AppTests.texts(a.getWindow().getDecorView());
    }

    /** Clicks the shown view with this text, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + AppTests.texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        click(v);
    }

    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the screens' fast-click guard
        v.performClick();
        AppTests.settle();
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The screen {@code from} opened (started or through ARouter), launched with its intent. */
    static Activity opened(Activity from) {
        Activity[] shown = {null};
        waitFor(() -> (shown[0] = AppTests.next(from)) != null);
        return shown[0];
    }

    /** The screen {@code from} started for a result, launched. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T forResult(Activity from) {
        IntentForResult[] started = {null};
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        try {
            Class<T> type = (Class<T>) Class.forName(started[0].intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, started[0].intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for {@code child} to close and hands its result to {@code from}. */
    static void back(Activity from, Activity child) {
        waitFor(child::isFinishing);
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppTests.settle();
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens the date dialog of {@code tvId}, turns it to year/month and confirms. */
    static void pickMonth(FragmentActivity a, int tvId, int year, int month) {
        click(a, tvId);
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof SelectDateDialog && f.isVisible()) ((SelectDateDialog) f).setDefault(year, month, null);
        tap(dialog(), "确定");
    }

    /** Sends a form to the server as the signed-in user (to set up what a job starts from). */
    static void api(String path, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(AppTests.server().baseUrl() + path)
                .header("accessToken", UserData.INSTANCE.getToken()).post(form.build()).build();
        try {
            new OkHttpClient().newCall(request).execute().close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Basic information: it creates the resume the other sections hang on. */
    static void basicInformation() {
        api("api/resume/save_base_info", "name", "李四", "sex", "1", "birthday", "1995/01/01", "homeCityId", "38",
                "cityId", "38", "workYears", "2", "phone", "13900000000");
    }

    /** Basic information, education and intention: the sections a preview needs. */
    static void requiredSections() {
        basicInformation();
        api("api/resume/save_education_experience", "schoolName", "中山大学", "professionalId", "11", "overseasExperience", "0",
                "education", "5", "educationalLevel", "学士", "isUnified", "1", "startTime", "2013/09", "endTime", "2017/06", "professionalDepict", "");
        api("api/resume/add_job_intentions", "workPlace", "38", "industyId", "101", "abilityId", "12", "nature", "1",
                "salaryId", "14", "workStatus", "1");
    }
}
