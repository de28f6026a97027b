// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: the app's key. No
// authorisation page is opened, so the redirect URL and scope go unused.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
