/*
 * Manages the Hyphenate chat session through EMClient. Login first ends any current session. On
 * success it loads cached groups and conversations and registers one shared message listener. The
 * listener logs each event as JSON, and only normally received messages are passed to EaseUI's
 * notifier to show a notification.
 */
package com.pellemex.yingba.base.utils

import com.app.common.json.GsonUtil
import com.app.common.logger.Logger
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.EaseUI

object HxUtils {

    fun loginHxChat(hxName: String, hxPwd: String) {
        // Ends any existing session first, so the new login starts from a logged-out state.
        EMClient.getInstance().logout(true)
        Logger.i("loginHxChat#环信登陆#hxName=${hxName}")
        // Login runs asynchronously, so this method returns before the outcome, which arrives only
        // through the callback below.
        EMClient.getInstance().login(hxName, hxPwd, object : EMCallBack {
            override fun onSuccess() {
                Logger.i("onSuccess#环信登陆成功")
                // Loading and listener registration happen only after a successful login, so they
                // apply to the newly logged-in account.
                EMClient.getInstance().groupManager().loadAllGroups()
                EMClient.getInstance().chatManager().loadAllConversations()
                EMClient.getInstance().chatManager().addMessageListener(msgListener)
            }

            // A failed login is only logged; nothing here retries it or reports it to the caller.
            override fun onError(code: Int, message: String?) {
                Logger.i("onError#环信登陆失败 #code=${code} #message=${message}")
            }

            override fun onProgress(progress: Int, status: String?) {

            }
        })
    }

    fun loginOut() {
        EMClient.getInstance().logout(true)
    }



    /**
     * Registers the same listener instance that a successful login registers, without logging in
     * again.
     */
    fun addListener() {
        EMClient.getInstance().chatManager().addMessageListener(msgListener)
    }

    /**
     * Shared by loginHxChat and addListener; each callback builds a new GsonUtil to serialize the
     * messages for the log.
     */
    private var msgListener: EMMessageListener = object : EMMessageListener {
        override fun onMessageReceived(messages: List<EMMessage>) {
            Logger.d("收到消息#onMessageReceived#messages:\n${GsonUtil().toJson(messages)}")
            //调起通知栏
            EaseUI.getInstance().notifier.notify(messages)
        }

        // Command messages are logged but never trigger a notification.
        override fun onCmdMessageReceived(messages: List<EMMessage>) {
            Logger.d("收到透传消息#onCmdMessageReceived#messages:\n${GsonUtil().toJson(messages)}")

        }

        override fun onMessageRead(messages: List<EMMessage>) {
            Logger.d("收到已读回执#onMessageRead#messages:\n${GsonUtil().toJson(messages)}")
        }

        override fun onMessageDelivered(messages: List<EMMessage>) {
            Logger.d("收到已送达回执#onMessageDelivered#messages:\n${GsonUtil().toJson(messages)}")
        }

        override fun onMessageRecalled(messages: List<EMMessage>) {
            Logger.d("消息被撤回#onMessageRecalled#onMessageRecalled#messages:\n${GsonUtil().toJson(messages)}")

        }

        override fun onMessageChanged(message: EMMessage, change: Any) {
            Logger.d("消息状态变动#onMessageChanged#messages:\n${GsonUtil().toJson(message)}")
        }
    }
}
