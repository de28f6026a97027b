// Stand-in for the EaseUI kit of the Hyphenate chat SDK (com.hyphenate.easeui), which no registry
// serves: the adapter of the message list. It shows the messages of one conversation of the chat
// client: recalled messages in the project's recall row, all others in text rows. Refreshes run on
// the main thread, whichever thread asks for them.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUtilKt;
import com.hyphenate.easeui.bean.MsgInfoBean;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowRecall;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

import java.util.ArrayList;
import java.util.List;

public class EaseMessageAdapter extends BaseAdapter {
    private static final int TYPE_TXT_RECEIVED = 0;
    private static final int TYPE_TXT_SENT = 1;
    private static final int TYPE_RECALL_RECEIVED = 2;
    private static final int TYPE_RECALL_SENT = 3;

    private final Context context;
    private final String toChatUsername;
    private final EMConversation.EMConversationType conversationType;
    private final ListView listView;
    private final EaseChatMessageList.MessageListItemClickListener itemClickListener;
    private final MsgInfoBean msgInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<EMMessage> messages = new ArrayList<>();

    public EaseMessageAdapter(Context context, String toChatUsername, int chatType, ListView listView,
                              EaseChatMessageList.MessageListItemClickListener itemClickListener, MsgInfoBean msgInfo) {
        this.context = context;
        this.toChatUsername = toChatUsername;
        this.conversationType = EaseCommonUtils.getConversationType(chatType);
        this.listView = listView;
        this.itemClickListener = itemClickListener;
        this.msgInfo = msgInfo;
    }

    public void refresh() {
        onMainThread(this::reload);
    }

    public void refreshSelectLast() {
        onMainThread(() -> {
            reload();
            if (!messages.isEmpty()) {
                listView.setSelection(messages.size() - 1);
            }
        });
    }

    public void refreshSeekTo(int position) {
        onMainThread(() -> {
            reload();
            listView.setSelection(position);
        });
    }

    /**
     * Unlike the kit's adapter, reloading does not mark the conversation's messages read.
     */
    private void reload() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, conversationType, false);
        messages = conversation == null ? new ArrayList<>() : conversation.getAllMessages();
        notifyDataSetChanged();
    }

    private void onMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Only four here; the kit's adapter has a type per message kind and direction.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        boolean received = message.direct() == EMMessage.Direct.RECEIVE;
        if (EaseUtilKt.isRecallExt(message)) {
            return received ? TYPE_RECALL_RECEIVED : TYPE_RECALL_SENT;
        }
        return received ? TYPE_TXT_RECEIVED : TYPE_TXT_SENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getItem(position);
        EaseChatRow row = (EaseChatRow) convertView;
        if (row == null) {
            int type = getItemViewType(position);
            row = type == TYPE_RECALL_RECEIVED || type == TYPE_RECALL_SENT
                    ? new EaseChatRowRecall(context, message, position, this)
                    : new EaseChatRowText(context, message, position, this);
        }
        row.setUpView(message, position, itemClickListener, msgInfo);
        return row;
    }
}
