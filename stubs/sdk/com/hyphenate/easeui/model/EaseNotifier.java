// Stand-in for the EaseUI kit of the Hyphenate chat SDK (com.hyphenate.easeui), which no registry
// serves: posts one Android notification for incoming messages (the newest one's sender and text,
// or a count), opening the app when tapped. Nothing is posted before EaseUI.init gives a context.
package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseUI;

import java.util.List;

public class EaseNotifier {
    private static final String CHANNEL_ID = "ease_chat_message";
    private static final int NOTIFICATION_ID = 341;

    /**
     * No sound or vibration here; EaseUI's notifier also vibrates and plays a tone.
     */
    public void notify(List<EMMessage> messages) {
        Context context = EaseUI.getInstance().getContext();
        if (context == null || messages == null || messages.isEmpty()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        EMMessage last = messages.get(messages.size() - 1);
        String text = messages.size() == 1 ? last.getFrom() + ": " + contentOf(last) : messages.size() + "条新消息";
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
                .setContentText(text)
                .setTicker(text)
                .setWhen(last.getMsgTime())
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, launch, flags | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private static String contentOf(EMMessage message) {
        return message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "[消息]";
    }
}
