// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), which no registry serves: a local
// in-memory chat client with no server. Login succeeds for any non-empty user and password once the
// client is initialised and nobody else is logged in, and tells the connection listeners it is
// connected; logout ends the session. Results are reported on the calling thread.
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    static final int ERROR_NOT_INITIALIZED = 1;
    static final int ERROR_INVALID_USER_NAME = 101;
    static final int ERROR_INVALID_PASSWORD = 102;
    static final int ERROR_ALREADY_LOGGED_IN = 200;
    private static final String TAG = "EMClient";
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private boolean debugMode;
    private volatile String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void login(String user, String password, EMCallBack callback) {
        int error = 0;
        String message = null;
        synchronized (this) {
            if (context == null) {
                error = ERROR_NOT_INITIALIZED;
                message = "EMClient is not initialized";
            } else if (user == null || user.isEmpty()) {
                error = ERROR_INVALID_USER_NAME;
                message = "invalid user name";
            } else if (password == null || password.isEmpty()) {
                error = ERROR_INVALID_PASSWORD;
                message = "invalid password";
            } else if (currentUser != null) {
                error = ERROR_ALREADY_LOGGED_IN;
                message = "user " + currentUser + " is already logged in";
            } else {
                currentUser = user;
            }
        }
        if (debugMode) {
            Log.d(TAG, "login " + user + (error == 0 ? " ok" : " failed: " + message));
        }
        if (error != 0) {
            callback.onError(error, message);
            return;
        }
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    /** Ends the session; the user's conversations stay in memory for the next login. There is no push token to unbind. */
    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        callback.onSuccess();
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
