/*
 * Gson-mapped chat payload holding an Avatar, an untyped job value and RoomMsgRecord entries.
 */
package com.pellemex.yingba.news.bean

import com.google.gson.annotations.SerializedName

data class ChatMsgBean(
    @SerializedName("avatar")
    var avatar: Avatar?,
    @SerializedName("job")
    var job: Any?,
    @SerializedName("roomMsgRecord")
    var roomMsgRecord: List<RoomMsgRecord>?
)
