// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix), which no registry serves. It keeps the
// settings the app gives and answers patch queries; there is no patch server, so every query
// reports "no new patch" to the listener.
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    /** Code reported when the server has no newer patch (not 1 "loaded", not 12 "preloaded"). */
    public static final int CODE_NO_NEW_PATCH = 6;
    private static final int MODE_QUERY = 0;
    private static final String TAG = "Sophix";
    private static final SophixManager INSTANCE = new SophixManager();

    private Application context;
    private String appVersion;
    private String appId;
    private boolean debug;
    private boolean fullLog;
    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setSecretMetaData(String appId, String appSecret, String rsaSecret) {
        this.appId = appId;
        return this;
    }

    public SophixManager setEnableDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SophixManager setEnableFullLog() {
        this.fullLog = true;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        if (debug || fullLog) {
            Log.d(TAG, "initialize " + (context != null ? context.getPackageName() : "") + " appId=" + appId + " appVersion=" + appVersion);
        }
    }

    public void queryAndLoadNewPatch() {
        if (debug || fullLog) {
            Log.d(TAG, "queryAndLoadNewPatch: no patch server, no new patch");
        }
        // The listener hears at once, on the calling thread; the real SDK answers only after
        // asking its server.
        if (listener != null) {
            listener.onLoad(MODE_QUERY, CODE_NO_NEW_PATCH, "no new patch", 0);
        }
    }
}
