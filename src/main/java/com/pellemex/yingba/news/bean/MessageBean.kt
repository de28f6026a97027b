/*
 * Holds one chat message as read from JSON by Gson: each SerializedName annotation ties a field to
 * its JSON key, and the two unannotated fields, iconResId and newsType, get their values
 * elsewhere. Serializable lets the whole record travel through Java serialization.
 */
package com.pellemex.yingba.news.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 聊天消息
 */
data class MessageBean(
        @SerializedName("userId")
        var userId : Int = 0, //用户ID
        @SerializedName("friendMsgRecordId")
        var friendMsgRecordId : String = "",
        @SerializedName("createTime")
        var createTime : Long = 0,//创建时间
        @SerializedName("roomId")
        var roomId : Int = 0,//房间ID
        @SerializedName("unreadMessageCount")
        var unreadMessageCount : Int = 0,//未读消息条数
        @SerializedName("nickName")
        var nickName : String = "",//昵称
        @SerializedName("avatar")
        var avatar : String = "",//头像
        @SerializedName("fromId")
        var fromId : Int = 0,//消息来源
        @SerializedName("toId")
        var toId : Int = 0,//消息目标
        @SerializedName("content")
        var content : String? = "",//消息内容
        @SerializedName("type")
        var type : Int = 0,//消息类型
        @SerializedName("extendJson")
        var extendJson : String = "",
        @SerializedName("isShield")
        var isShield : Int = 0,//是否屏蔽
        @SerializedName("chatId")
        var chatId : String = "",//单聊ID
        @Expose
        var iconResId: Int? = null, //图标资源
        @Expose
        var newsType: Int = 0 //消息类型
)  : Serializable {
        /**
         * The companion holds only the serialization version constant; Kotlin compiles this const
         * into a static field on MessageBean itself.
         */
        companion object {
                /**
                 * Keep this value fixed, since changing it makes earlier serialized instances fail
                 * to deserialize with InvalidClassException.
                 */
                private const val serialVersionUID = 842219950501651990L
        }
}
