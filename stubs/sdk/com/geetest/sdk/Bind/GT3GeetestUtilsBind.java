// Stand-in for the Geetest captcha SDK (com.geetest.sdk), which no registry serves. Geetest is a
// captcha service that can't be had here, so no puzzle is shown: the flow its callers expect runs
// with a waiting dialog, closed with an error when a step fails. It fetches the first step from the
// captcha URL (its challenge), takes the puzzle as solved (geetest_validate and geetest_seccode are
// one new random value), reports that dialog result to the listener, then (unless the listener does
// the second step itself) posts the
// second-step validation to the validate URL with the dialog result and the parameters
// gt3SecondResult returns, and reports the answer. gt3TestFinish closes the dialog and then calls the
// GTCallBack; gt3TestClose just closes it. The listener hears everything on the main thread.
package com.geetest.sdk.Bind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.geetest.sdk.GTCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GT3GeetestUtilsBind {
    private static final String TAG = "GT3Geetest";
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean dialogTouch = true;
    private boolean debug;
    private int timeout = 10000;
    private int webviewTimeout = 10000;
    private Dialog dialog;
    private GTCallBack gtCallBack;

    public GT3GeetestUtilsBind(Context context) {
    }

    public void setDialogTouch(boolean dialogTouch) {
        this.dialogTouch = dialogTouch;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Timeout in ms of the second-step validation. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Timeout in ms of loading the first step (the captcha itself). */
    public void setWebviewTimeout(int webviewTimeout) {
        this.webviewTimeout = webviewTimeout;
    }

    public void setGtCallBack(GTCallBack gtCallBack) {
        this.gtCallBack = gtCallBack;
    }

    public void getGeetest(Activity activity, String captchaUrl, String validateUrl, String language, GT3GeetestBindListener listener) {
        showDialog(activity, listener);
        OkHttpClient first = client(webviewTimeout);
        first.newCall(new Request.Builder().url(captchaUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(listener, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    failed(listener, "first step: HTTP " + response.code());
                    return;
                }
                String challenge = challengeOf(body);
                String validate = UUID.randomUUID().toString().replace("-", "");
                onMain(() -> passed(validateUrl, challenge, validate, listener));
            }
        });
    }

    private void passed(String validateUrl, String challenge, String validate, GT3GeetestBindListener listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", validate);
            result.put("geetest_seccode", validate);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        log("dialog result " + result);
        listener.gt3GetDialogResult(result.toString());
        if (listener.gt3SetIsCustom()) {
            return;
        }
        FormBody.Builder form = new FormBody.Builder()
                .add("geetest_challenge", challenge)
                .add("geetest_validate", validate)
                .add("geetest_seccode", validate);
        Map<String, String> extra = listener.gt3SecondResult();
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        client(timeout).newCall(new Request.Builder().url(validateUrl).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(listener, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                log("second step " + response.code() + " " + body);
                onMain(() -> listener.gt3DialogSuccessResult(body));
            }
        });
    }

    private void failed(GT3GeetestBindListener listener, String error) {
        onMain(() -> {
            dismiss();
            listener.gt3DialogOnError(error);
        });
    }

    /** Closes the dialog after a successful check, then calls the GTCallBack. */
    public void gt3TestFinish() {
        onMain(() -> {
            dismiss();
            if (gtCallBack != null) {
                gtCallBack.onCallBack();
            }
        });
    }

    public void gt3TestClose() {
        onMain(this::dismiss);
    }

    private void showDialog(Activity activity, GT3GeetestBindListener listener) {
        dismiss();
        TextView text = new TextView(activity);
        text.setText("安全验证中…");
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        dialog = new Dialog(activity);
        dialog.setContentView(text);
        dialog.setCanceledOnTouchOutside(dialogTouch);
        dialog.setOnCancelListener(d -> listener.gt3DialogOnError("cancel"));
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** The challenge of the first step's answer, at its top or in its data (the app's backend wraps it so). */
    private static String challengeOf(String body) {
        try {
            JSONObject json = new JSONObject(body);
            String challenge = json.optJSONObject("data") != null ? json.getJSONObject("data").optString("challenge") : json.optString("challenge");
            if (!challenge.isEmpty()) {
                return challenge;
            }
        } catch (JSONException e) {
            // not JSON: the captcha makes its own challenge
        }
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static OkHttpClient client(int timeoutMs) {
        return HTTP.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
    }

    private void onMain(Runnable action) {
        main.post(action);
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
