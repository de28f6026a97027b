/*
 * Holds one chat message record in a room, with each field bound to a JSON key by @SerializedName.
 * Its extension data stays a raw extendJson string until getExtendBean parses it into a typed
 * bean. That getter ignores the extendBean field, so a value passed to setExtendBean is not what
 * later reads return.
 */
package com.pellemex.yingba.news.bean

import com.app.common.json.GsonConvert
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hyphenate.easeui.bean.ExtBaseBean
import com.hyphenate.easeui.bean.ExtImgBean
import com.hyphenate.easeui.bean.ExtResumeBean
import com.hyphenate.easeui.bean.ExtTxtBean
import com.hyphenate.easeui.bean.ExtVoiceBean
import com.hyphenate.easeui.bean.MsgHxInfoBean

class RoomMsgRecord {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("fromId")
    var fromId: Int = 0

    @SerializedName("toId")
    var toId: Int = 0

    @SerializedName("content")
    var content: String = ""

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("createtime")
    var createtime : Long = 0

    @SerializedName("roomId")
    var roomId: Int = 0

    @SerializedName("isRecall")
    var isRecall  = 0

    @SerializedName("extendJson")
    var extendJson : String? = null

    @Expose(serialize = false, deserialize = false)
    private var extendBean : MsgHxInfoBean<*>? = null

    fun setExtendBean(extendBean: MsgHxInfoBean<*>?) {
        this.extendBean = extendBean
    }

    // Always parsed from extendJson; the ext class depends on the message type
    fun getExtendBean() : MsgHxInfoBean<*>? {
        // Type 3 and any other unlisted code fall back to ExtBaseBean. For example, type 2 parses
        // as MsgHxInfoBean with ExtVoiceBean.
        val clazz = when(type) {
            0 -> ExtTxtBean::class.java
            1 -> ExtImgBean::class.java
            2 -> ExtVoiceBean::class.java
            4 -> ExtResumeBean::class.java
            else -> ExtBaseBean::class.java
        }
        return GsonConvert.jsonToBean(extendJson, MsgHxInfoBean::class.java, clazz)
    }
}
