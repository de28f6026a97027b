/*
 * Runs a one-to-one chat screen on the Hyphenate SDK while posting every message to a separate
 * chat backend. On start it reads the other party from the MessageBean argument, shows cached
 * records for the room, then pages history from the server using the oldest loaded timestamp as a
 * cursor. Outgoing image and voice files are uploaded to OSS first. Each message then goes to the
 * backend, and only after that succeeds is it handed to Hyphenate, with progress kept in message
 * attributes. Resend, delete and recall read those attributes, and on destroy the conversation is
 * cached again and the room is marked read.
 */
package com.pellemex.yingba.news.fragment

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.statu.RefreshStatuEnum
import com.app.common.cache.DaoCache
import com.app.common.extensions.filename
import com.app.common.extensions.imgGetHeightExt
import com.app.common.extensions.imgGetWidthExt
import com.app.common.json.GsonUtil
import com.app.common.logger.Logger
import com.app.common.utils.PermissionData
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.EasePath
import com.hyphenate.easeui.bean.ExtBaseBean
import com.hyphenate.easeui.bean.ExtImgBean
import com.hyphenate.easeui.bean.ExtVoiceBean
import com.hyphenate.easeui.bean.MsgHxInfoBean
import com.hyphenate.easeui.domain.EaseEmojicon
import com.hyphenate.easeui.widget.EaseAlertDialog
import com.hyphenate.easeui.widget.EaseChatInputMenu
import com.hyphenate.easeui.widget.EaseVoiceRecorderView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.oss.OssUpUtils
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.news.bean.ChatMsgBean
import com.pellemex.yingba.news.bean.MessageBean
import com.pellemex.yingba.news.bean.RoomMsgRecord
import com.pellemex.yingba.news.util.MsgConvertUtil

import java.io.File

import net.util.ImageCompressUtil

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/news/fm_chat")
class ChatFragment : ChatBaseFragment() {

    /**
     * Touch view and event from the press-to-speak button, stored so openVoice can pass them to
     * the recorder, including when it runs again after the permission grant.
     */
    private var mVoiceView: View? = null
    private var mVoiceMotionEvent: MotionEvent? = null

    /**
     * User id of the other party; sent as the recipient to the backend and used when converting
     * messages to and from RoomMsgRecord.
     */
    private var mToId: Int = 0
    private var mRoomId: Int = 0
    /**
     * Last history page loaded; it only decides whether a load replaces the list (page 1) or is
     * appended above it.
     */
    var mPage: Int = 0
    /**
     * Smallest createtime among loaded records, used as the history cursor; null until the first
     * page arrives, so the first request carries no cursor.
     */
    var mFirstTime: Long? = null
    var mRefreshStatu: RefreshStatuEnum = RefreshStatuEnum.FIRST

    /**
     * Key for the DaoCache entry of this room, built from roomId so each room has its own cached
     * list.
     */
    protected var cacheKey: String? = null

    private var mMessageBean: MessageBean = MessageBean()

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        super.initData()
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Falls back to the default MessageBean when the argument is missing, so the fields below
        // never see null.
        mMessageBean = arguments?.getSerializable("chatMessageBean") as MessageBean? ?: mMessageBean
        mToChatUsername = mMessageBean.chatId
        // Picks whichever side of the bean is not the current user: with fromId 7 as the current
        // user and toId 12, mToId becomes 12; otherwise fromId is used.
        mToId = if (mMessageBean.fromId == UserData.id) mMessageBean.toId else mMessageBean.fromId
        mRoomId = mMessageBean.roomId
        cacheKey = "roomId=" + mMessageBean.roomId
        mMsgInfoBean.myAvatar = UserData.imgHeader
        mMsgInfoBean.otherAvatar = mMessageBean.avatar
        mMsgInfoBean.myNickname = UserData.username
        mMsgInfoBean.otherNickname = mMessageBean.nickName
    }

    override fun initView() {
        super.initView()
    }

    override fun initValue() {
        super.initValue()
        // The input menu is wired before loading so the listeners exist when messages appear; the
        // cache fills the list at once and the page-1 network load then clears and replaces it.
        onInputMenuInit()
        loadCacheData()
        getMsgInfoList(mPage + 1)
    }

    override fun initListener() {
        super.initListener()
        mRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh only starts a request when the status reports no request in
            // progress, so overlapping loads cannot change mFirstTime twice.
            if (mRefreshStatu.isNoDoing()){
                getMsgInfoList(this.mPage + 1)
            }
        }

        setSelectImgCallback {
            // The picked image is compressed into the app image directory under the same file
            // name, and the compressed copy is what gets sent.
            val pathCompress = EasePath.getImgDir(context!!) + File.separator + filename(it)
            ImageCompressUtil.compressImage(it, pathCompress)
            sendImageMessage(pathCompress)
        }
        deleteMessage = {
            deleteMessageService(it!!)
        }
        recallMessage = {
            recallMessageService(it!!)
        }
    }

    private fun loadCacheData() {
        // Cached records go through chatMsgAppend, so its filter applies to them as well, and the
        // list then scrolls to the newest message.
        DaoCache.getBeanList(cacheKey, RoomMsgRecord::class.java)
                .subscribe {
                    chatMsgAppend(it)
                    messageRefreshSelectLast()
                }.apply { addSubscription(this) }
    }

    private fun onInputMenuInit() {
        view!!.findViewById<EaseChatInputMenu>(R.id.inputMenu).init(null)
        view!!.findViewById<EaseChatInputMenu>(R.id.inputMenu).setChatInputMenuListener(object : EaseChatInputMenu.ChatInputMenuListener {
            override fun onTyping(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun onSendMessage(content: String) {
                sendTextMessage(content)
            }

            override fun onBigExpressionClicked(emojicon: EaseEmojicon) {
            }

            override fun onPressToSpeakBtnTouch(
                    v: View,
                    event: MotionEvent
            ): Boolean {
                mVoiceView = v
                mVoiceMotionEvent = event
                openVoice()
                // Returning true consumes the touch so the recorder gets the whole press sequence.
                return true
            }
        })
    }


    //获取消息记录
    fun getMsgInfoList(page: Int) {
        // The page argument is not sent; the server is asked for records before mFirstTime, and
        // page only controls clearing and scrolling below.
        val chatService = RequestManager.getInstanceChat().getMsgInfo(mMessageBean.roomId, mFirstTime)
        chatService
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<ChatMsgBean>>(this@ChatFragment) {
                    override fun onNext(result: BaseBean<ChatMsgBean>) {
                        // Status moves to success before the list changes, so a new refresh can
                        // start even if appending fails.
                        mRefreshStatu = RefreshStatuEnum.getStatuSuc(mRefreshStatu)
                        mRefreshLayout.isRefreshing = false

                        mPage = page
                        // Page 1 clears the conversation first, which drops the cached messages
                        // shown by loadCacheData before the server copy is appended.
                        if (page <= 1) {
                            clearAllMessages()
                        }
                        val seekNum = chatMsgAppend(result.data?.roomMsgRecord)
                        if (page <= 1) {
                            messageRefreshSelectLast()
                        } else if (seekNum > 0) {
                            messageSeekTo(seekNum)
                        }
                        // Lowers the cursor to the oldest record seen: with createtimes 100, 90
                        // and 80 the cursor becomes 80, and the next refresh asks for records
                        // before 80.
                        result.data?.roomMsgRecord?.forEach {
                            if (mFirstTime == null || it.createtime < (mFirstTime ?: 0)) {
                                mFirstTime = it.createtime
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mRefreshStatu = RefreshStatuEnum.getStatuFail(mRefreshStatu)
                        mRefreshLayout.isRefreshing = false
                    }
                })
    }

    /**
     * 追加历史消息，返回追加数
     */
    internal fun chatMsgAppend(roomMsgList: List<RoomMsgRecord>?): Int {
        var seekNum = 0
        // Records for which isExit reports true are skipped, so the return value counts only what
        // was added: 20 records with 5 already present returns 15.
        roomMsgList?.filter { !isExit(it.id) }
                ?.forEach {
                    // Each record becomes an EMMessage between the current user's Hyphenate name
                    // and the chat partner before it is appended to the conversation.
                    val message = MsgConvertUtil.hxInfoToEMMessage(it, UserData.hxName, mToChatUsername)
                    mConversation?.appendMessage(message)
                    seekNum++
                }
        return seekNum
    }

    //发送后台接口
    fun sendMsgToService(msgId: String, type: Int, content: String, hxInfoJson: String, block: (isSuc: Boolean) -> Unit) {
        val chatService = RequestManager.getInstanceChat().sendMsg(msgId, mToId, content, type, hxInfoJson)
        chatService
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<Boolean>>() {
                    override fun onNext(result: BaseBean<Boolean>) {
                        block(true)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        block(false)
                    }
                })
    }

    //删除消息
    private fun deleteMessageService(message: EMMessage) {
        // Prefers the msgId attribute set in createMessage and falls back to the SDK id, so the id
        // the backend knows is the one removed.
        val msgId = message.getStringAttribute("msgId", message.msgId)
        RequestManager.getInstanceChat().deleteMsg(msgId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<Any>>() {
                    override fun onNext(result: BaseBean<Any>) {
                        // The local copy is removed only after the server confirms; if the call
                        // fails the message stays on screen.
                        mConversation?.removeMessage(msgId)
                        messageRefresh()
                    }
                })
    }

    //撤回消息
    private fun recallMessageService(message: EMMessage) {
        val msgId = message.getStringAttribute("msgId", message.msgId)
        RequestManager.getInstanceChat().recallMsg(msgId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<Any>>() {
                    override fun onNext(result: BaseBean<Any>) {
                        // After the server accepts the recall, a CMD message of type 10 carrying
                        // the recalled msgId is sent, and the local message is marked type 10 with
                        // isRecall so it is redrawn as recalled.
                        val cmdMsg = createMessage("撤回了一条消息", 10, null)
                        cmdMsg.setAttribute("msgId", msgId)
                        EMClient.getInstance().chatManager().sendMessage(cmdMsg)
                        message.setAttribute("msgType", 10)
                        message.setAttribute("isRecall", true)
                        messageRefresh()
                    }

                })
    }

    private fun updateRead() {
        // Fire-and-forget read receipt for this room and user; the result and errors are not acted
        // on here.
        RequestManager.getInstanceChat().updateRead(mRoomId, UserData.id)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<Any>>() {
                    override fun onNext(result: BaseBean<Any>) {
                    }
                })
    }

    //region +++++++发送消息+++++++
    protected fun sendTextMessage(content: String) {
        val type = 0
        val message = createMessage(content, type, null)
        // A text message is shown at once and goes straight to the backend, as it has no file to
        // upload.
        mConversation?.appendMessage(message)
        messageRefreshSelectLast()
        sendMessageRequest(message)
    }

    protected fun sendVoiceMessage(filePath: String, length: Int) {
        val type = 2
        val content = "[语音]"
        val ext = ExtVoiceBean()
        ext.path = filePath
        ext.duration = length
        val message = createMessage(content, type, ext)
        mConversation?.appendMessage(message)
        messageRefreshSelectLast()
        // The OSS URL is added to the ext and msgExt is serialized again before the backend
        // request, because createMessage stored the ext while it had no URL.
        upToOss(message, type, filePath) {
            ext.url = it
            message.setAttribute("msgExt", GsonUtil().toJson(ext))
            sendMessageRequest(message)
        }
    }

    protected fun sendImageMessage(imagePath: String) {
        val content = "[图片]"
        val type = 1
        val ext = ExtImgBean()
        ext.path = imagePath
        ext.width = imgGetWidthExt(imagePath)
        ext.height = imgGetHeightExt(imagePath)
        val message = createMessage(content, type, ext)
        mConversation?.appendMessage(message)
        messageRefreshSelectLast()
        // Image messages are flagged as uploading before the upload starts, which voice messages
        // do not get.
        message.setAttribute("msgUploadOssStatus", 1)
        upToOss(message, type, imagePath) {
            ext.url = it
            message.setAttribute("msgExt", GsonUtil().toJson(ext))
            sendMessageRequest(message)
        }
    }

    private fun sendMessageRequest(message: EMMessage?) {
        Logger.d("sendMessageRequest#发送消息给后台")
        message?.let {
            // Request status runs 0 (created), 1 (request sent), 2 (backend accepted) or 3
            // (backend failed); onResendClick picks its retry step from this value.
            it.setAttribute("msgNetRequestStatus", 1)
            val type = it.getIntAttribute("msgType", 0)
            // Only text bodies have content here; a CMD body fails the cast and sends an empty
            // string.
            val content = (it.body as? EMTextMessageBody)?.message ?: ""
            val hxInfoBean: MsgHxInfoBean<ExtBaseBean> = MsgConvertUtil.getExtBean(it, UserData.id, mToId)
            val hxInfoJson = GsonUtil().toJson(hxInfoBean)
            sendMsgToService(it.msgId, type, content, hxInfoJson) { isSuc ->
                Logger.d("sendMessageRequest#发送消息给后台" + if (isSuc) "成功" else "失败")
                it.setAttribute("msgNetRequestStatus", if (isSuc) 2 else 3)
                // Hyphenate delivery happens only after the backend accepts, so a failed request
                // leaves the message marked FAIL and it never reaches the other side.
                if (isSuc) sendMessageHx(it) else it.status = EMMessage.Status.FAIL
                messageRefresh()
            }
        }
    }

    private fun sendMessageHx(message: EMMessage) {
        Logger.d("sendMessageHx#发送环信消息")
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    override fun onResendClick(message: EMMessage?): Boolean {
        return message?.let {
            EaseAlertDialog(context, R.string.resend, R.string.confirm_resend, null, object : EaseAlertDialog.AlertDialogUser {
                override fun onResult(confirmed: Boolean, bundle: Bundle?) {
                    if (confirmed) {
                        // The message is set back to in progress before retrying, so the list no
                        // longer shows it as failed while the retry runs.
                        it.status = EMMessage.Status.INPROGRESS
                        val type = it.getIntAttribute("msgType", 0)
                        val ext = it.getStringAttribute("msgExt", "")
                        val status = it.getIntAttribute("msgUploadOssStatus", 0)
                        val reqStatus = it.getIntAttribute("msgNetRequestStatus", 0)

                        // 上传失败或者服务器发送失败重新上传发送上传
                        when (reqStatus) {
                            // Status 2 means the backend already has the message, so only the
                            // Hyphenate send is repeated.
                            2 -> sendMessageHx(it)
                            3 -> sendMessageRequest(it)
                            // Status 0 means the backend was never called, for example after a
                            // failed upload; images and voice are rebuilt from the local path in
                            // msgExt and sent as a new message.
                            0 -> when (type) {
                                1 -> sendImageMessage(GsonUtil().fromJson(ext, ExtImgBean::class.java).path)
                                2 -> (GsonUtil().fromJson(ext, ExtVoiceBean::class.java)).let {
                                    sendVoiceMessage(it.path, it.duration)
                                }
                            }
                        }
                    }
                }
            }, true).show()
            // The dialog result comes later, so the return value is whatever the base class gives
            // for this message; a null message returns false.
            super.onResendClick(message)
        } ?: false

    }

    private fun createMessage(content: String, type: Int, ext: ExtBaseBean?): EMMessage {
        val message = when (type) {
            // Type 10 builds a CMD message used for recall notices; all other types, images and
            // voice included, are sent as text messages with their data in attributes.
            10 -> EMMessage.createSendMessage(EMMessage.Type.CMD)
                    .apply {
                        addBody(EMCmdMessageBody(content))
                        to = mToChatUsername
                    }
            else -> EMMessage.createTxtSendMessage(content, mToChatUsername)
        }.apply {
            chatType = EMMessage.ChatType.Chat
            // Copies the SDK id into the msgId attribute so the backend, delete and recall all use
            // the same id.
            setAttribute("msgId", msgId)//替换为自己的msgId
            setAttribute("msgType", type)
            // With a null ext this stores the JSON of null, so readers of msgExt must handle a
            // missing ext.
            setAttribute("msgExt", GsonUtil().toJson(ext))
            setAttribute("msgNetRequestStatus", 0)
            setAttribute("msgUploadOssStatus", 0)
            status = EMMessage.Status.INPROGRESS
            direction = EMMessage.Direct.SEND
        }
        return message
    }

    private fun upToOss(message: EMMessage, type: Int, path: String, upCallBack: (url: String) -> Unit) {
        // 消息类型转换为上传文件类型
        val ossFileType = when (type) {
            1 -> 1
            2 -> 3
            3 -> 2
            else -> 0
        }
        OssUpUtils.uploadToOss(context!!, ossFileType, path) { isSuc, url, errorInfo ->
            if (isSuc) {
                upCallBack(url)
            } else {
                App.toast.error("消息发送失败")
                // A failed upload only marks the message FAIL; request status stays 0, which makes
                // resend redo the whole send.
                message.status = EMMessage.Status.FAIL
            }
            // Refreshes after both success and failure so the status shown matches the message.
            messageRefresh()
        }
    }
    //endregion

    @AfterPermissionGranted(106)
    private fun openVoice() {
        // Runs again through the AfterPermissionGranted annotation once request 106 is granted, so
        // the stored touch event is replayed to the recorder.
        if (EasyPermissions.hasPermissions(getContext(), *PermissionData.VOICE)) {
            view!!.findViewById<EaseVoiceRecorderView>(R.id.voiceRecorderView).onPressToSpeakBtnTouch(mVoiceView, mVoiceMotionEvent) { voiceFilePath, voiceTimeLength -> sendVoiceMessage(voiceFilePath, voiceTimeLength) }
        } else {//没有权限的话，可以请求相应的权限。第一个参数是上下文对象，第二个是解释说明的语句，第三个是请求码，第四个是要申请的权限数组
            EasyPermissions.requestPermissions(this, getString(R.string.permission_open_voice), 106, *PermissionData.VOICE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Every conversation message, including failed and recalled ones, is converted back to
        // RoomMsgRecord and saved under cacheKey for loadCacheData to show on the next visit.
        val roomMsgList = mutableListOf<RoomMsgRecord>()
        mConversation?.allMessages?.forEach {
            roomMsgList.add(MsgConvertUtil.emMessageConvertRoomMsgRecord(it, mRoomId, mToId))
        }
        DaoCache.put(cacheKey, roomMsgList).subscribe()
        // The read update is sent before super.onDestroy, while the fragment still exists.
        updateRead()
        super.onDestroy()
    }
}
