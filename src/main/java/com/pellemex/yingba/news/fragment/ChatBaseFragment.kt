/*
 * Base fragment for a chat screen on the Hyphenate chat SDK: it builds the message list, the input
 * menu's extra items and the conversation, then listens for incoming messages and refreshes the
 * list. Lifecycle order matters: initView looks up the views, initValue initialises the list with
 * mToChatUsername, mChatType and mMsgInfoBean and opens the conversation, and initListener
 * registers this fragment as the SDK message listener. Subclasses must set those fields before
 * initValue runs, and they hook in through mSelectImgCallback, deleteMessage and recallMessage.
 * mConversation and isMessageListInited are shared by every refresh helper and by the listener
 * callbacks. onDestroy clears the conversation's messages and unregisters the listener.
 */
package com.pellemex.yingba.news.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.view.MotionEvent
import android.view.View
import android.widget.AbsListView
import android.widget.ListView

import com.app.common.extensions.hindSoftInputExt
import com.app.common.json.GsonUtil
import com.app.common.logger.Logger
import com.app.common.utils.PermissionData
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.isRecallExt
import com.hyphenate.easeui.adapter.EaseMessageAdapter
import com.hyphenate.easeui.bean.MsgInfoBean
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.hyphenate.easeui.widget.EaseChatInputMenu
import com.hyphenate.easeui.widget.EaseChatMessageList
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.photo.PhotoConfig
import com.pellemex.yingba.base.photo.SimplePhotoUtil
import com.pellemex.yingba.news.util.ChatTipUtil

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

open class ChatBaseFragment : BaseFragment(),
    EaseChatMessageList.MessageListItemClickListener,
    EMMessageListener {

    /** 点击事件 相关 */
    private val ITEM_TAKE_PICTURE = 1
    private val ITEM_PICTURE = 2
    private var ITEM_TAKE_VOICE = 0//录音
    private val ITEM_RUSUME = 3//简历
    /**
     * itemStrings, itemDrawables and itemIds are parallel arrays: registerExtendMenuItem reads all
     * three with the same index, so they must keep the same length and order. The resulting ids
     * are 0, 1, 2 and 3, matching voice, take picture, picture and resume.
     */
    private var itemStrings = intArrayOf(
        R.string.chat_item_voice,
        R.string.chat_item_takepic,
        R.string.chat_item_picture,
        R.string.chat_item_resume
    )

    private var itemDrawables = intArrayOf(
        R.drawable.ease_chat_takepic_selector,
        R.drawable.ease_chat_image_selector,
        R.drawable.ease_chat_location_selector,
        R.drawable.ease_chat_takepic_selector
    )
    private var itemIds = intArrayOf(
        ITEM_TAKE_VOICE,
        ITEM_TAKE_PICTURE,
        ITEM_PICTURE,
        ITEM_RUSUME
    )
    //图片选择回调
    protected var mSelectImgCallback: ((path: String) -> Unit)? = null

    /** 数据 相关 */
    //与谁聊天
    protected var mToChatUsername = ""
    //聊天的类型 默认单聊
    protected var mChatType = 1
    //对方信息
    protected var mMsgInfoBean = MsgInfoBean()
    //点击事件
    //删除
    protected var deleteMessage: ((message: EMMessage) -> Unit)? = null
    //撤回
    protected var recallMessage: ((message: EMMessage) -> Unit)? = null

    /** 控件 相关 */
    protected lateinit var messageList: EaseChatMessageList
    protected lateinit var mListView: ListView
    protected lateinit var mAdapter: EaseMessageAdapter
    protected lateinit var mRefreshLayout: SwipeRefreshLayout

    override fun bindLayout(): Int =
        R.layout.news_chat_fragment

    /**
     * Fills the lateinit view fields, so it must run before initValue and initListener, which use
     * them.
     */
    override fun initView() {
        super.initView()
        messageList = mRootView.findViewById(R.id.messageList)
        mListView = messageList.getListView()
        mRefreshLayout = messageList.getSwipeRefreshLayout()
    }

    /**
     * The list is initialised before the conversation is opened; if mToChatUsername is still blank
     * at this point, the conversation stays null and every refresh helper does nothing.
     */
    override fun initValue() {
        super.initValue()
        //初始化聊天列表
        onMessageListInit()
        //地下动能事件初始化
        registerExtendMenuItem()
        //初始化会话
        onConversationInit()
    }

    override fun initListener() {
        super.initListener()
        //1.在activity中添加监听
        EMClient.getInstance().chatManager().addMessageListener(this)

        mListView.setOnScrollListener(listScrollListener)
        // Hides the soft keyboard on touch-down and returns false, so the list still handles
        // scrolling and item clicks.
        mListView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> this@ChatBaseFragment.activity!!.hindSoftInputExt()
                }
                return false
            }
        })
    }

    //初始化会话
    protected fun onConversationInit() {
        Logger.d("onConversationInit#mToChatUsername=" + mToChatUsername)
        // A blank id only shows an error toast, which leaves mConversation null and
        // isMessageListInited false.
        if (mToChatUsername.isBlank()) {
            App.toast.error("聊天id为空")
        } else {
            // 获取当前conversation对象
            mConversation = EMClient.getInstance().chatManager().getConversation(
                mToChatUsername,
                EaseCommonUtils.getConversationType(mChatType), true
            )
            mConversation?.markAllMessagesAsRead() //设置此会话的所有消息为已读
            // This is the only place the flag is set; it gates messageRefresh,
            // messageRefreshSelectLast and messageSeekTo.
            isMessageListInited = true
        }
    }

    /**
     * Starts false, so messages that arrive before the first scroll callback refresh the list
     * without jumping to the end.
     */
    private var mIsScrollToBottom = false
    /*
    * 滑动监听
    * */
    private val listScrollListener = object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

        }

        override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            //滑动
            mIsScrollToBottom = (firstVisibleItem + visibleItemCount == totalItemCount)
        }
    }

    //初始化消息列表
    private fun onMessageListInit() {
        // Passes this fragment as the item-click listener and null as the third argument, then
        // takes the adapter the list created.
        messageList.init(mToChatUsername, mChatType, null, this, mMsgInfoBean)
        //消息列表adapter
        mAdapter = messageList.getAdapter()
    }

    /**
     * 底部动能事件初始化
     */
    protected fun registerExtendMenuItem() {
        // view!! requires the fragment's view to exist; this runs from initValue.
        val length = itemStrings.size
        for (i in 0 until length) {
            view!!.findViewById<EaseChatInputMenu>(R.id.inputMenu)
                .registerExtendMenuItem(itemStrings[i], itemDrawables[i], itemIds[i], MyItemClickListener())
        }
    }

    /**
     * ******************一般属性 结尾**************
     */
    inner class MyItemClickListener : com.hyphenate.easeui.widget.EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        /**
         * Only ids 1 (camera) and 2 (album) are acted on; taps on the voice and resume items do
         * nothing here.
         */
        override fun onClick(itemId: Int, view: View) {
            if (itemId == ITEM_TAKE_PICTURE) {
                //拍照
                requestCamera()
            } else if (itemId == ITEM_PICTURE) {
                //相册
                requestPicture()
            }
        }
    }

    /**
     * 请求 相册权限
     */
    @AfterPermissionGranted(104)
    protected fun requestPicture() {
        // If the permission is already held, the album opens at once. Otherwise the request uses
        // code 104, and @AfterPermissionGranted(104) lets EasyPermissions call this method again
        // once the permission is granted, so the code must match the annotation.
        if (EasyPermissions.hasPermissions(mContext, *PermissionData.ALBUM)) {
            selectPicture()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_open_albue),
                104,
                *PermissionData.ALBUM
            )
        }
    }

    /**
     * 请求 拍照权限
     */
    @AfterPermissionGranted(102)
    protected fun requestCamera() {
        // Same flow as requestPicture, with code 102 for both the request and the annotation.
        if (EasyPermissions.hasPermissions(mContext, *PermissionData.CAMERA)) {
            //cameara
            selectCamera()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_open_camera),
                102,
                *PermissionData.CAMERA
            )
        }
    }

    /**
     * 选择相册
     */
    private fun selectPicture() {
        // Installs a config on the shared SimplePhotoUtil instance that forwards the chosen path
        // to mSelectImgCallback, with cuted off. It differs from selectCamera only in the boolean
        // passed to PhotoConfig.
        SimplePhotoUtil.getInstance()
            .apply {
                config = PhotoConfig(this@ChatBaseFragment, false) { path ->
                    mSelectImgCallback?.let { it(path) }
                }.apply {
                    cuted = false
                }
            }
    }

    /**
     * 选择头像 相机
     */
    private fun selectCamera() {
        SimplePhotoUtil.getInstance()
            .apply {
                config = PhotoConfig(this@ChatBaseFragment, true) { path ->
                    mSelectImgCallback?.let { it(path) }
                }.apply {
                    cuted = false
                }
            }
    }

    //选择图片回调
    protected fun setSelectImgCallback(selectImgCallback: ((path: String) -> Unit)?) {
        mSelectImgCallback = selectImgCallback
    }
    /**
     * ****************** 控件处理 ***************************************************************************************************************
     */
    //消息列表是否加载完成
    protected var isMessageListInited = false

    // 刷新
    protected fun messageRefresh() {
        // Does nothing until onConversationInit has succeeded.
        if (isMessageListInited) {
            messageList.refresh()
            Logger.d("messageRefresh#刷新")
        }
    }

    // 刷新
    protected fun messageRefreshSelectLast() {
        // Refreshes the list and selects the last message; it is gated the same way.
        if (isMessageListInited) {
            messageList.refreshSelectLast()
            Logger.d("messageRefresh#刷新到最后")
        }
    }

    // 刷新
    protected fun messageSeekTo(position: Int) {
        // Refreshes the list and moves to the given position; it is gated the same way.
        if (isMessageListInited) {
            messageList.refreshSeekTo(position)
            Logger.d("messageRefresh#刷新到最后")
        }
    }

    /**
     * ******************MessageListItemClickListener**************
     */
    override fun onBubbleClick(message: EMMessage?): Boolean {
        Logger.d("onBubbleClick#")
        // Both click hooks only log and return false; subclasses may override them.
        return false
    }

    override fun onResendClick(message: EMMessage?): Boolean {
        Logger.d("onResendClick#")
        return false
    }

    override fun onBubbleLongClick(
        message: EMMessage?,
        view: View,
        event: MotionEvent
    ) {
        Logger.d("onBubbleLongClick#")
        message?.let {
            // Sent messages offer delete and recall, while received ones offer delete only; the
            // popup is skipped entirely for messages already marked as recalled.
            var items = if (it.direct() == EMMessage.Direct.SEND) arrayListOf("删除", "撤回")
            else arrayListOf<String>("删除")
            //消息长按操作
            if (!it.isRecallExt()) {
                ChatTipUtil(this@ChatBaseFragment.activity!!).apply {
                    // Dispatches on the item text. If a subclass has not set deleteMessage or
                    // recallMessage, choosing that item does nothing.
                    showPopup(view, items, event) { position, item ->
                        when (item) {
                            "删除" -> {
                                this@ChatBaseFragment.deleteMessage?.invoke(it)
                            }
                            "撤回" -> {
                                this@ChatBaseFragment.recallMessage?.invoke(it)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onUserAvatarClick(username: String?) {
        Logger.d("onUserAvatarClick#")
    }

    override fun onUserAvatarLongClick(username: String?) {
        Logger.d("onUserAvatarLongClick#")
    }

    /**
     * ******************EMMessageListener 消息接收的监听**************
     */
    override fun onMessageInProgress(message: EMMessage?) {
    }

    override fun onMessageReceived(messages: List<EMMessage>) {
        Logger.d("收到消息#onMessageReceived#messages:\n" + GsonUtil().toJson(messages))
        // Only messages belonging to this chat are appended to the conversation. The list then
        // jumps to the end if the user was already at the bottom, and otherwise refreshes in
        // place; the refresh runs even when no message matched.
        messages.filter {
            isCurrentChat(it)
        }.apply {
            forEach {
                mConversation?.appendMessage(it)
            }
            if (mIsScrollToBottom) {
                messageList.refreshSelectLast()
            } else {
                messageList.refresh()
            }
        }

    }

    override fun onCmdMessageReceived(messages: List<EMMessage>) {
        Logger.d("收到透传消息#onCmdMessageReceived#messages:\n" + GsonUtil().toJson(messages))
        // Keeps command messages for this chat whose id matches a stored message; a matching
        // recall command marks the stored message with isRecall=true. The list refreshes
        // afterwards whether or not anything matched.
        messages.filter {
            isCurrentChat(it)
        }.filter { cmd ->
            isExit(cmd) {
                //透传消息 是撤回消息 隐藏道具卡消息
                if (cmd.isRecallExt()) {
                    it.setAttribute("isRecall", true)
                }
            }
        }.apply {
            messageList.refresh()
        }
    }

    override fun onMessageRead(messages: List<EMMessage>) {
        Logger.d("收到已读回执#onMessageRead#messages:\n" + GsonUtil().toJson(messages))
    }

    override fun onMessageDelivered(messages: List<EMMessage>) {
        Logger.d("收到已送达回执#onMessageDelivered#messages:\n" + GsonUtil().toJson(messages))
    }

    override fun onMessageRecalled(messages: List<EMMessage>) {
        Logger.d("消息被撤回#onMessageRecalled#onMessageRecalled#messages:\n" + GsonUtil().toJson(messages))
        // Goes through messageRefresh, so nothing happens before the conversation is initialised.
        messageRefresh()
    }

    override fun onMessageChanged(message: EMMessage, change: Any) {
        Logger.d("消息状态变动#onMessageChanged#messages:\n" + GsonUtil().toJson(message))
    }


    /**
     * Each call returns a new callback. Success and error both show a toast and refresh the list
     * so it shows the message's final send state; progress is ignored.
     */
    fun emCallBack(): EMCallBack =
        object : EMCallBack {

            override fun onSuccess() {
                Logger.d("sendMessageHx#环信消息发送成功")
                App.toast.success("onSuccess#消息发送成功")
                this@ChatBaseFragment.messageRefresh()
            }

            override fun onError(code: Int, error: String?) {
                Logger.e("sendMessageHx#环信消息发送失败 code=$code  #error=$error")
                App.toast.error("onError#消息发送失败 code=$code  #error=$error")
                this@ChatBaseFragment.messageRefresh()
            }

            override fun onProgress(progress: Int, status: String?) {

            }
        }

    /**
     * 是否存在 EaseMessage
     */
    fun isExit(
        msg: EMMessage,
        block: ((message: EMMessage) -> Unit)? = null
    ): Boolean {
        // Both sides compare the "msgId" attribute, falling back to the SDK msgId when it is
        // absent. For example, a command carrying attribute msgId "A" matches a stored message
        // whose own msgId is "A". The first match receives the block and ends the search; a null
        // conversation gives false.
        mConversation?.allMessages?.forEach {
            var msgId = msg.getStringAttribute("msgId", msg.msgId)
            if (msgId == it.getStringAttribute("msgId", it.msgId)) {
                block?.invoke(it)
                return true
            }
        }
        return false
    }

    /**
     * 是否存在 msgId
     */
    fun isExit(
        msgId: String,
        block: ((message: EMMessage) -> Unit)? = null
    ): Boolean {
        // Same search as the overload above, but the caller supplies the id directly, so only the
        // stored message's attribute or msgId is compared.
        mConversation?.allMessages?.forEach {
            if (msgId == it.getStringAttribute("msgId", it.msgId)) {
                block?.invoke(it)
                return true
            }
        }
        return false
    }

    /**
     * 是否是属于当前会话
     */
    fun isCurrentChat(msg: EMMessage): Boolean {
        return msg.run {
            // Group and chat-room messages are keyed by to (the group id) and single chats by
            // from. A match on to or conversationId also counts, so in a single chat your own sent
            // messages match too.
            val username = if (chatType === EMMessage.ChatType.GroupChat || chatType === EMMessage.ChatType.ChatRoom) to else from
            username == mToChatUsername || to == mToChatUsername || conversationId() == mToChatUsername
        }
    }

    /**
     * Stays null until onConversationInit succeeds; every use goes through a null-safe call.
     */
    protected var mConversation: EMConversation? = null

    /**
     * 清除所有会话消息
     */
    protected fun clearAllMessages() {
        // Clears only when the conversation holds messages; a null conversation is skipped.
        mConversation?.run {
            if (allMsgCount > 0) {
                clearAllMessages()
            }
        }
    }

    /**
     * ******************一般方法 开始**************
     */
    override fun onDestroy() {
        // The listener is removed before super.onDestroy, so SDK callbacks stop reaching this
        // fragment's views once it is destroyed.
        clearAllMessages()
        EMClient.getInstance().chatManager().removeMessageListener(this)
        super.onDestroy()
    }
}
