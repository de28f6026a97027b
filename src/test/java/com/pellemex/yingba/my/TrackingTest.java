package com.pellemex.yingba.my;

import static com.pellemex.yingba.AppTests.texts;
import static com.pellemex.yingba.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.base.data.ResumeTxtData;
import com.pellemex.yingba.base.data.UserData;
import com.pellemex.yingba.main.MainActivity;
import com.pellemex.yingba.my.activity.CollectionActivity;
import com.pellemex.yingba.resume.bean.ResumeTxtBean;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tracking applications from the "me" tab: saved jobs, records, invitations, blocked companies, resume privacy. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @Before
    public void setUp() {
        AppTests.startApp();
    }

    @Test
    public void aSavedJobIsAppliedToFromTheListAndShowsAsAppliedWhileATakenDownOneIsRefused() {
        signInWithResume("13800001101");
        api("api/job/job_collection", "id[]", "101", "id[]", "105");
        Activity list = openFromMy("我的收藏");
        RecyclerView rv = list.findViewById(R.id.rvMyCollection);
        waitFor(() -> row(rv, "产品经理") != null && row(rv, "Android开发工程师") != null);

        row(rv, "产品经理").performClick();
        assertEquals("该职位已下架", ShadowToast.getTextOfLatestToast());
        row(rv, "产品经理").findViewById(R.id.cbMyCollectionRv).performClick();
        list.findViewById(R.id.btnMyCollectionApply).performClick();
        waitFor(() -> "申请失败".equals(ShadowToast.getTextOfLatestToast()));

        row(rv, "Android开发工程师").findViewById(R.id.cbMyCollectionRv).performClick();
        list.findViewById(R.id.btnMyCollectionApply).performClick();
        waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertApplied(row(rv, "Android开发工程师"), true);

        RecyclerView again = AppTests.launch(CollectionActivity.class).findViewById(R.id.rvMyCollection);
        waitFor(() -> row(again, "产品经理") != null);
        assertApplied(row(again, "Android开发工程师"), true);
        assertApplied(row(again, "产品经理"), false);
    }

    private static void assertApplied(View row, boolean applied) {
        assertEquals(applied, !row.findViewById(R.id.cbMyCollectionRv).isEnabled());
        ImageView icon = row.findViewById(R.id.ivMyCollectionRvCheck);
        assertEquals(applied, icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.my_collection_delivery);
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in and gives the user a complete text resume on the server and in ResumeTxtData. */
    private static void signInWithResume(String phone) {
        AppTests.signIn(phone);
        api("api/resume/save_base_info", "name", "张三", "phone", phone);
        api("api/resume/add_job_intentions", "workPlace", "37", "industyId", "101", "abilityId", "12");
        api("api/resume/save_education_experience", "schoolName", "复旦大学", "professionalId", "11", "education", "5",
                "startTime", "2014/09", "endTime", "2018/06");
        ResumeTxtData.INSTANCE.setResumeTxtBean(new Gson().fromJson(api("api/resume/find_resume").get("data"), ResumeTxtBean.class));
    }

    /** A request of the signed-in user straight to the server stand-in (setting up what other screens do). */
    private static JsonObject api(String path, String... fields) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) body.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(AppTests.server().baseUrl() + path)
                .header("accessToken", UserData.INSTANCE.getToken()).post(body.build()).build();
        try {
            JsonObject answer = new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
            assertEquals(answer.toString(), 12000, answer.get("code").getAsInt());
            return answer;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a menu of the "me" tab from the main screen and returns the screen it starts. */
    private static Activity openFromMy(String menu) {
        MainActivity main = AppTests.launch(MainActivity.class);
        main.findViewById(R.id.rbtnMainMy).performClick();
        waitFor(() -> texts(main.findViewById(R.id.frameLayout)).contains(menu));
        click(main.findViewById(R.id.frameLayout), menu);
        return next(main);
    }

    /** Waits for the screen {@code from} starts and launches it. */
    static Activity next(Activity from) {
        Activity[] shown = {null};
        waitFor(() -> (shown[0] = AppTests.next(from)) != null);
        return shown[0];
    }

    /** Clicks the nearest clickable view holding the text. */
    static void click(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row showing the text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }
}
