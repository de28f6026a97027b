/*
 * Converts chat records between the app's stored room-message format (RoomMsgRecord) and the chat
 * SDK's EMMessage, in both directions. hxInfoToEMMessage builds a text EMMessage from a stored
 * record and tags it with custom attributes "msgId", "msgType", "isRecall" and "msgExt".
 * emMessageConvertRoomMsgRecord reads those attributes back and calls getExtBean, which parses the
 * "msgExt" JSON into an image, voice or text bean chosen by "msgType". The record and the message
 * line up only when both sides use the same attribute keys.
 */
package com.pellemex.yingba.news.util

import com.app.common.json.GsonUtil
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.bean.ExtBaseBean
import com.hyphenate.easeui.bean.ExtImgBean
import com.hyphenate.easeui.bean.ExtTxtBean
import com.hyphenate.easeui.bean.ExtVoiceBean
import com.hyphenate.easeui.bean.MsgHxInfoBean
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.news.bean.RoomMsgRecord

object MsgConvertUtil {

     fun hxInfoToEMMessage(roomMsg: RoomMsgRecord, myHxName: String, toHxName: String): EMMessage {
        // The sender is mapped to myHxName when the record's fromId is the logged-in user's id,
        // otherwise to toHxName.
        val fromHxName = if (roomMsg.fromId == UserData.id) myHxName else toHxName
        // The recipient resolves to UserData.hxName when toId matches the current user, otherwise
        // to toHxName.
        val toName = if (roomMsg.toId == UserData.id) UserData.hxName else toHxName
        val emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT)
        val txtMsg = EMTextMessageBody(roomMsg.content)
        emMessage.addBody(txtMsg)
        emMessage.msgId = roomMsg.id
        emMessage.from = fromHxName
        emMessage.to = toName
        emMessage.msgTime = roomMsg.createtime
        // The rebuilt message is marked as delivered, and its direction depends on whether the
        // current user sent it, so it appears as an already-sent or already-received message.
        emMessage.setStatus(EMMessage.Status.SUCCESS)
        emMessage.setDirection(if (roomMsg.fromId == UserData.id) EMMessage.Direct.SEND else EMMessage.Direct.RECEIVE)
        emMessage.setAttribute("msgId", emMessage.msgId)
        emMessage.setAttribute("msgType", roomMsg.type)
        emMessage.setAttribute("isRecall", roomMsg.isRecall == 1)
        // The record's extra bean is stored as JSON under "msgExt", and getExtBean parses it back
        // into a class chosen by "msgType".
        emMessage.setAttribute("msgExt", GsonUtil().toJson(roomMsg.getExtendBean()?.extBean))
        return emMessage
    }

    /**
     * Builds the typed payload from the message's "msgType" and "msgExt" attributes, using the
     * caller's resolved user ids; a missing "msgType" defaults to 0 and is parsed as text.
     */
    fun getExtBean(message: EMMessage, fromId: Int, toId: Int): MsgHxInfoBean<ExtBaseBean> {
        val msgType = message.getIntAttribute("msgType", 0)
        val extJson = message.getStringAttribute("msgExt", "")
        val body = message.body
        // Only text bodies carry content here, so any other body type gives an empty string.
        val msgContent = if (body is EMTextMessageBody) body.message else ""
        // 1: image, 2: voice, otherwise text
        val bean = when (msgType) {
            1 -> GsonUtil().fromJson(extJson, ExtImgBean::class.java)
            2 -> GsonUtil().fromJson(extJson, ExtVoiceBean::class.java)
            else -> GsonUtil().fromJson(extJson, ExtTxtBean::class.java)
        }
        var hxInfoBean = MsgHxInfoBean<ExtBaseBean>()
        hxInfoBean.id = message.msgId
        hxInfoBean.fromId = fromId
        hxInfoBean.toId = toId
        hxInfoBean.content = msgContent
        hxInfoBean.type = msgType
        hxInfoBean.createTime = message.msgTime
        hxInfoBean.extBean = bean
        return hxInfoBean
    }

    fun emMessageConvertRoomMsgRecord(message: EMMessage, msgRoomId: Int, otherId: Int): RoomMsgRecord {
        val msgType = message.getIntAttribute("msgType", 0)
        // The "msgId" attribute set by hxInfoToEMMessage takes priority, and a message without it
        // falls back to the SDK's own id.
        val msgId: String = message.getStringAttribute("msgId", null)
                ?: message.msgId
        val body = message.body
        val msgContent = if (body is EMTextMessageBody) body.message else ""
        // Ids are resolved by comparing chat names with the current user. For example, a message
        // from UserData.hxName to someone else gives fromId = UserData.id and toId = otherId.
        val msgFromId = if (message.from == UserData.hxName) UserData.id else otherId
        val msgToId = if (message.to == UserData.hxName) UserData.id else otherId
        // The full typed bean is serialized into extendJson, so the stored record keeps the image
        // or voice details along with the plain content.
        var hxInfoBean = getExtBean(message, msgFromId, msgToId)
        val hxInfoJson = GsonUtil().toJson(hxInfoBean)
        var msgRecord = RoomMsgRecord()
        msgRecord.id = msgId
        msgRecord.content = msgContent
        msgRecord.createtime = message.msgTime
        msgRecord.roomId = msgRoomId
        msgRecord.extendJson = hxInfoJson
        msgRecord.type = msgType
        msgRecord.fromId = msgFromId
        msgRecord.toId = msgToId
        return msgRecord
    }


}
