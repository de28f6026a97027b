// Stand-in for the EaseUI kit of the Hyphenate chat SDK (com.hyphenate.easeui), which no registry
// serves, in the project's customised form: a pull-to-refresh list of one conversation's messages,
// set up by init with the peer, the chat type, the row click listener and the avatars and names of
// both sides.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.bean.MsgInfoBean;

public class EaseChatMessageList extends FrameLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ListView listView;
    private EaseMessageAdapter adapter;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
        swipeRefreshLayout = findViewById(R.id.chat_swipe_layout);
        listView = findViewById(R.id.list);
    }

    /**
     * Shows the conversation with toChatUsername. The stand-in has no custom rows, so
     * customChatRowProvider is not used (the callers pass null).
     */
    public void init(String toChatUsername, int chatType, Object customChatRowProvider,
                     MessageListItemClickListener listener, MsgInfoBean msgInfo) {
        adapter = new EaseMessageAdapter(getContext(), toChatUsername, chatType, listView, listener, msgInfo);
        listView.setAdapter(adapter);
        adapter.refreshSelectLast();
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public EaseMessageAdapter getAdapter() {
        return adapter;
    }

    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    public void refreshSelectLast() {
        if (adapter != null) {
            adapter.refreshSelectLast();
        }
    }

    public void refreshSeekTo(int position) {
        if (adapter != null) {
            adapter.refreshSeekTo(position);
        }
    }

    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        boolean onResendClick(EMMessage message);

        void onBubbleLongClick(EMMessage message, View view, MotionEvent event);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);

        void onMessageInProgress(EMMessage message);
    }
}
