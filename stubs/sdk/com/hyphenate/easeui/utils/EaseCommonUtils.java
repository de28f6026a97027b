// Stand-in for the EaseUI kit of the Hyphenate chat SDK (com.hyphenate.easeui), which no registry
// serves: maps the kit's chat type numbers (1 single, 2 group, 3 room) to conversation types.
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;

public class EaseCommonUtils {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == CHATTYPE_SINGLE) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        }
        return EMConversation.EMConversationType.ChatRoom;
    }
}
