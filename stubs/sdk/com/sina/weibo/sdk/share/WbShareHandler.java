// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Sharing to Weibo is a
// service that can't be had here, so no Weibo app or page is opened: a web page with a title and a
// link completes through the callback (one missing either fails, as does a share before
// WbSdk.install). The callback hears the result on the main thread.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;

public class WbShareHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public WbShareHandler(Activity activity) {
    }

    public void shareMessage(WebpageObject webpage, WbShareCallback callback) {
        if (WbSdk.getAuthInfo() == null || TextUtils.isEmpty(webpage.title) || TextUtils.isEmpty(webpage.actionUrl)) {
            MAIN.post(callback::onWbShareFail);
            return;
        }
        MAIN.post(callback::onWbShareSuccess);
    }
}
