// Stand-in for the EaseUI kit of the Hyphenate chat SDK (com.hyphenate.easeui), which no registry
// serves: the base of a message row. A subclass inflates its layout and finds its views (the base
// then picks up whichever of the common views the layout has: time, avatar, name, bubble, sending
// spinner, resend mark) and fills in its own content. The base shows the time when it is the first
// row or five minutes after the row above, the avatar and name from the chat's MsgInfoBean, the send
// status, and passes taps on to the list's MessageListItemClickListener.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.bean.MsgInfoBean;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class EaseChatRow extends LinearLayout {
    private static final long TIME_GAP = 5 * 60 * 1000;

    protected LayoutInflater inflater;
    protected EMMessage message;
    protected int position;
    protected BaseAdapter adapter;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;
    protected MsgInfoBean msgInfo;

    private TextView timeStampView;
    private ImageView userAvatarView;
    private TextView userNameView;
    private View bubbleLayout;
    private ProgressBar progressBar;
    private ImageView statusView;
    private MotionEvent lastDown;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        setOrientation(VERTICAL);
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        onInflateView();
        timeStampView = findViewById(R.id.timestamp);
        userAvatarView = findViewById(R.id.iv_userhead);
        userNameView = findViewById(R.id.tv_userid);
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.msg_status);
        onFindViewById();
        setUpListeners();
    }

    /** Binds the row to a message; the adapter calls it each time the row shows one. */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener, MsgInfoBean msgInfo) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        this.msgInfo = msgInfo;
        setUpBaseView();
        onSetUpView();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            EMMessage previous = position > 0 ? (EMMessage) adapter.getItem(position - 1) : null;
            boolean show = previous == null || message.getMsgTime() - previous.getMsgTime() > TIME_GAP;
            timeStampView.setVisibility(show ? VISIBLE : GONE);
            timeStampView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime())));
        }
        boolean mine = message.direct() == EMMessage.Direct.SEND;
        if (userNameView != null) {
            userNameView.setText(msgInfo == null ? message.getFrom() : mine ? msgInfo.getMyNickname() : msgInfo.getOtherNickname());
        }
        if (userAvatarView != null && msgInfo != null) {
            String avatar = mine ? msgInfo.getMyAvatar() : msgInfo.getOtherAvatar();
            if (!avatar.isEmpty()) {
                RequestOptions options = EaseUI.getInstance().getAvatarOptions().getAvatarShape() == 1
                        ? RequestOptions.circleCropTransform() : new RequestOptions();
                Glide.with(getContext()).load(avatar).apply(options).into(userAvatarView);
            }
        }
        EMMessage.Status status = message.getStatus();
        if (progressBar != null) {
            progressBar.setVisibility(mine && status == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(mine && status == EMMessage.Status.FAIL ? VISIBLE : GONE);
        }
        if (status == EMMessage.Status.INPROGRESS && itemClickListener != null) {
            itemClickListener.onMessageInProgress(message);
        }
    }

    private void setUpListeners() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (lastDown != null) {
                        lastDown.recycle();
                    }
                    lastDown = MotionEvent.obtain(event);
                }
                return false;
            });
            bubbleLayout.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleClick(message);
                }
            });
            bubbleLayout.setOnLongClickListener(v -> {
                if (itemClickListener != null && lastDown != null) {
                    itemClickListener.onBubbleLongClick(message, v, lastDown);
                }
                return true;
            });
        }
        if (statusView != null) {
            statusView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onResendClick(message);
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(message.getFrom());
                }
            });
            userAvatarView.setOnLongClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarLongClick(message.getFrom());
                }
                return true;
            });
        }
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();
}
