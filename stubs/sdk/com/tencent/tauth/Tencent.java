// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves. QQ's share
// and sign-in are services that can't be had here, so no QQ app is opened. A link share with a title
// and target URL completes through the listener (one missing either fails). A login completes as if
// QQ had returned it: the result goes through onActivityResultData, which hands the listener a JSON
// object with an openid derived from the app id and a counter of this process's logins (ret 0,
// access_token, expires_in). Listeners hear results on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Tencent {
    private static final int REQUEST_LOGIN = 11101;
    private static final String KEY_RESPONSE = "key_response";
    private static final AtomicInteger LOGINS = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * Each call makes a new instance; the real SDK keeps one shared instance.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        int type = params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        String title = params.getString(QQShare.SHARE_TO_QQ_TITLE);
        String targetUrl = params.getString(QQShare.SHARE_TO_QQ_TARGET_URL);
        if (type == QQShare.SHARE_TO_QQ_TYPE_DEFAULT && (TextUtils.isEmpty(title) || TextUtils.isEmpty(targetUrl))) {
            MAIN.post(() -> listener.onError(new UiError()));
            return;
        }
        JSONObject response = new JSONObject();
        put(response, "ret", 0);
        MAIN.post(() -> listener.onComplete(response));
    }

    /** Signs in; the listener gets the result through onActivityResultData. Returns 0. */
    public int login(Activity activity, String scope, IUiListener listener) {
        String openid = UUID.nameUUIDFromBytes((appId + ":" + LOGINS.incrementAndGet()).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").toUpperCase();
        JSONObject response = new JSONObject();
        put(response, "ret", 0);
        put(response, "openid", openid);
        put(response, "access_token", UUID.randomUUID().toString().replace("-", ""));
        put(response, "expires_in", 7776000);
        Intent data = new Intent().putExtra(KEY_RESPONSE, response.toString());
        MAIN.post(() -> onActivityResultData(REQUEST_LOGIN, Activity.RESULT_OK, data, listener));
        return 0;
    }

    /** Hands a login result to the listener; false when the result is not a login's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(KEY_RESPONSE) == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
        } catch (JSONException e) {
            listener.onError(new UiError());
        }
        return true;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
