package com.pellemex.yingba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellemex.yingba.base.App;
import com.pellemex.yingba.base.bean.UserInfo;
import com.pellemex.yingba.base.data.DataManager;
import com.pellemex.yingba.base.data.UserData;
import com.pellemex.yingba.stub.server.BackendServer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: the backend stand-in (one per Robolectric sandbox, the app pointed at it through
 * the yingba.server property), the app's start, the main looper while requests run on io threads,
 * and a signed-in user.
 */
public final class AppTests {
    private static BackendServer server;

    private AppTests() {
    }

    /** Starts the backend stand-in once and points the app at it. */
    public static BackendServer server() {
        if (server == null) {
            server = BackendServer.start();
            System.setProperty("yingba.server", server.baseUrl());
        }
        return server;
    }

    /** The server, the app's start streams finished, and no user from an earlier test. */
    public static void startApp() {
        server();
        waitFor(() -> App.Companion.isInitComplete());
        // ARouter keeps the application of the sandbox's first test; a process has one application.
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, App.Companion.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DataManager.INSTANCE.clearUserData(true);
        DataManager.INSTANCE.clearResumeData();
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending requests and main-looper work finish. */
    public static void settle() {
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

    /** Launches the activity that {@code from} started last, with its intent; null if none. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
        if (login.get("code").getAsInt() != 12000) {
            post(http, base + "api/sms/sms_app_send", new FormBody.Builder().add("phone", phone).add("flag", "0").build());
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
        data.setTokenTimeCreate(System.currentTimeMillis());
        data.setId(info.getUser().getId());
        data.setPhone(phone);
        data.setUsername(info.getUser().getUsername());
        JsonObject user = login.getAsJsonObject("data").getAsJsonObject("user");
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

    /** The texts of the shown TextViews under {@code view}, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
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
}
