/*
 * Extension helpers reading custom attributes and text from EMMessage objects, with fixed
 * fallbacks when absent.
 */
package com.hyphenate.easeui

import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody

fun EMMessage.getMsgTypeExt():Int{
    when (type) {
        EMMessage.Type.TXT -> {
            return getIntAttribute("msgType", 0)
        }
    }
    // Non-text messages always give -1; text messages lacking the attribute give 0.
    return -1
}

fun EMMessage.isRecallExt():Boolean {
    // Recalled if flagged directly or if msgType equals 10.
    return getBooleanAttribute("isRecall", false) || getIntAttribute("msgType", -1) == 10
}

fun EMMessage.getContentExt():String {
    return when (val msgBody = body) {
        is EMTextMessageBody -> {
            msgBody.message
        }
        else -> ""
    }
}
