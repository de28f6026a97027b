// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), which no registry serves: the body of a
// command message, which is delivered to listeners but not kept in a conversation.
package com.hyphenate.chat;

/**
 * The action is dropped here; the SDK's command body keeps it and returns it from action().
 */
public class EMCmdMessageBody extends EMMessageBody {
    public EMCmdMessageBody(String action) {
    }
}
