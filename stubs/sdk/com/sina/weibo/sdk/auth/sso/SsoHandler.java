// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Weibo sign-in is a
// service that can't be had here, so no Weibo app or page is opened: authorize completes as if
// Weibo had returned, through authorizeCallBack, with a token whose uid is derived from the app key
// and a counter of this process's sign-ins. It fails when WbSdk.install has not run. The listener
// hears the result on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class SsoHandler {
    private static final int REQUEST_AUTHORIZE = 32973;
    private static final AtomicInteger SIGN_INS = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        AuthInfo info = WbSdk.getAuthInfo();
        if (info == null) {
            MAIN.post(() -> listener.onFailure(new WbConnectErrorMessage("WbSdk.install has not run")));
            return;
        }
        // The uid always has ten digits (1,000,000,000 to 1,999,999,999); the real SDK takes it
        // from Weibo's reply.
        long uid = 1_000_000_000L + ((info.getAppKey().hashCode() & 0xfffffL) * 1000 + SIGN_INS.incrementAndGet()) % 1_000_000_000L;
        Intent data = new Intent().putExtra("uid", String.valueOf(uid));
        MAIN.post(() -> authorizeCallBack(REQUEST_AUTHORIZE, Activity.RESULT_OK, data));
    }

    /** Hands a sign-in result to the listener of the last authorize; other results are ignored. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTHORIZE || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("uid") == null) {
            listener.cancel();
            return;
        }
        listener.onSuccess(new Oauth2AccessToken(data.getStringExtra("uid")));
    }
}
