// Stand-in for the EaseUI kit of the Hyphenate chat SDK (com.hyphenate.easeui), which no registry
// serves: the kit's singleton, holding the application context, the avatar options and the
// notifier for incoming messages. init also initialises the chat client.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private final EaseNotifier notifier = new EaseNotifier();
    private Context appContext;
    private EaseAvatarOptions avatarOptions = new EaseAvatarOptions();

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /**
     * Reruns and returns true on every call; EaseUI's init runs only once.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        appContext = context.getApplicationContext();
        EMClient.getInstance().init(appContext, options);
        return true;
    }

    /** The application context given to init; null before it. */
    public Context getContext() {
        return appContext;
    }

    public void setAvatarOptions(EaseAvatarOptions avatarOptions) {
        this.avatarOptions = avatarOptions;
    }

    public EaseAvatarOptions getAvatarOptions() {
        return avatarOptions;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }
}
