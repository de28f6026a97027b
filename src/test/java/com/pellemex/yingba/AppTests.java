package com.pellemex.yingba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellemex.yingba.base.App;
import com.pellemex.yingba.base.bean.UserInfo;
import com.pellemex.yingba.base.data.DataManager;
import com.pellemex.yingba.base.data.ResumeTxtData;
import com.pellemex.yingba.base.data.UserData;
import com.pellemex.yingba.resume.bean.ResumeTxtBean;
import com.pellemex.yingba.stub.server.BackendServer;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Test support: the backend stand-in (one per Robolectric sandbox, the app pointed at it through
 * the yingba.server and yingba.wechat properties), the app's start, the main looper while requests
 * run on io threads, a signed-in user and the view steps the tests share.
 */
public final class AppTests {
    /**
     * Static state is per Robolectric sandbox, so the server starts once per sandbox.
     */
    private static BackendServer server;

    private AppTests() {
    }

    /** Starts the backend stand-in once and points the app at it. */
    public static BackendServer server() {
        if (server == null) {
            server = BackendServer.start();
            System.setProperty("yingba.server", server.baseUrl());
            System.setProperty("yingba.wechat", server.baseUrl());
        }
        return server;
    }

    /** The server, the app's start streams finished, and no user from an earlier test. */
    public static void startApp() {
        server();
        // This test's application finished its start streams (isInitComplete stays true from an earlier
        // test of the sandbox, and a stream still running at tear-down can crash the JVM).
        waitFor(() -> ShadowLog.getLogsForTag("APP").stream().anyMatch(log -> "App init all complete".equals(log.msg)));
        // ARouter keeps the application of the sandbox's first test; a process has one application.
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            // Points ARouter at this test's application instance.
            context.set(null, App.Companion.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Clears the user and resume data so each test starts signed out with no resume.
        DataManager.INSTANCE.clearUserData(true);
        DataManager.INSTANCE.clearResumeData();
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each pass idles the main looper because io-thread
        // results are posted to it.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The sleep gives io threads time to finish between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending requests and main-looper work finish. */
    public static void settle() {
        // A fixed 300 ms with no condition; slower work needs waitFor.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and resumes an activity. */
    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits for the activity {@code from} starts (by Intent, or by ARouter after its interceptors) and launches it with its intent. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent[] started = {null};
        waitFor(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            // ARouter may start activities from the application context, so that context's queue
            // is checked too.
            if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity removes the intent, so it is kept in started[0]. An intent
            // without a component is dropped and polling continues.
            return (started[0] = intent) != null && intent.getComponent() != null;
        });
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result {@code started} set back to {@code caller}, as the system does when it finishes. */
    public static void returnResult(Activity caller, Activity started) {
        // Call this after the started activity has called setResult.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /**
     * Registers {@code phone} on the server (SMS code, password "abc12345") unless it exists, logs
     * in and keeps the token and user in UserData as the login screen does.
     */
    public static UserInfo signIn(String phone) {
        OkHttpClient http = new OkHttpClient();
        String base = server().baseUrl();
        JsonObject login = post(http, base + "api/user/app_login", new FormBody.Builder()
                .add("account", phone).add("password", "abc12345").add("userAgent", "1").build());
        // Any code other than 12000 means the account could not log in, so it is registered and
        // logged in again.
        if (login.get("code").getAsInt() != 12000) {
            post(http, base + "api/sms/sms_app_send", new FormBody.Builder().add("phone", phone).add("flag", "0").build());
            // The user name is "u" plus the phone from index 7; for example, 13800001234 gives
            // "u1234". Phones shorter than 7 characters throw.
            post(http, base + "api/user/app_register", new FormBody.Builder().add("userName", "u" + phone.substring(7))
                    .add("phone", phone).add("password", "abc12345").add("captchaToken", "").add("userType", "1")
                    .add("smsCode", server.lastSmsCode(phone)).add("userAgent", "1").build());
            login = post(http, base + "api/user/app_login", new FormBody.Builder()
                    .add("account", phone).add("password", "abc12345").add("userAgent", "1").build());
        }
        UserInfo info = new com.google.gson.Gson().fromJson(login.get("data"), UserInfo.class);
        UserData data = UserData.INSTANCE;
        data.setUserInfoBean(info);
        data.setToken(info.getAccessToken());
        // The creation time is now, so the token reads as fresh.
        data.setTokenTimeCreate(System.currentTimeMillis());
        data.setId(info.getUser().getId());
        data.setPhone(phone);
        data.setUsername(info.getUser().getUsername());
        JsonObject user = login.getAsJsonObject("data").getAsJsonObject("user");
        // hxName is optional in the login data.
        if (user.has("hxName")) data.setHxName(user.get("hxName").getAsString());
        return info;
    }

    private static JsonObject post(OkHttpClient http, String url, FormBody body) {
        try {
            String text = http.newCall(new Request.Builder().url(url).post(body).build()).execute().body().string();
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in and gives the user a complete text resume on the server and in ResumeTxtData. */
    public static void signInWithResume(String phone) {
        signIn(phone);
        api("api/resume/save_base_info", "name", "张三", "phone", phone);
        api("api/resume/add_job_intentions", "workPlace", "37", "industyId", "101", "abilityId", "12");
        api("api/resume/save_education_experience", "schoolName", "复旦大学", "professionalId", "11", "education", "5",
                "startTime", "2014/09", "endTime", "2018/06");
        ResumeTxtData.INSTANCE.setResumeTxtBean(new Gson().fromJson(api("api/resume/find_resume").get("data"), ResumeTxtBean.class));
    }

    /** A form POST to the server as the signed-in user. */
    public static JsonObject api(String path, String... fields) {
        FormBody.Builder body = new FormBody.Builder();
        // Fields are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) body.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(server().baseUrl() + path)
                .header("accessToken", UserData.INSTANCE.getToken()).post(body.build()).build();
        try {
            return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews under {@code view}, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with all its children, so INVISIBLE and GONE
        // subtrees add nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The shown row of the list whose texts include {@code text}. */
    public static View row(ViewGroup list, String text) {
        // Only direct children of the list are rows.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Clicks the shown view with this text, or its nearest clickable parent. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        click(v);
    }

    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the screens' fast-click guard
        v.performClick();
        settle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Needs an exact full-text match; the first hit in depth-first order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
