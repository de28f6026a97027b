/*
 * Recalled-message chat row: it inflates the received or sent layout by message direction, then
 * looks up the content TextView inside it.
 */
package com.hyphenate.easeui.widget.chatrow

import android.content.Context
import android.widget.BaseAdapter
import android.widget.TextView
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.R

/**
 *撤回消息
 */
open class EaseChatRowRecall(context: Context, message: EMMessage,
                             position: Int, adapter: BaseAdapter) : EaseChatRow(context, message, position, adapter) {

    /**
     * Null until onFindViewById runs after inflation.
     */
    private var contentView:TextView? = null

    override fun onInflateView() {
        inflater.inflate(
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    R.layout.ease_row_received_recall
                } else {
                    R.layout.ease_row_sent_recall
                }, this)
    }

    override fun onFindViewById() {
        // Both recall layouts need this id, or the cast throws.
        contentView = findViewById(R.id.tv_chatcontent) as TextView
    }

    override fun onSetUpView() {

    }
}
