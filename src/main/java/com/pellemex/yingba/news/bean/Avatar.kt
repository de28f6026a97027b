/*
 * Gson maps a uid with two avatar strings, either of which may be null.
 */
package com.pellemex.yingba.news.bean

import com.google.gson.annotations.SerializedName

data class Avatar(
    @SerializedName("uid")
    var uid: Int,
    @SerializedName("myAvatar")
    var myAvatar: String?,
    @SerializedName("otherAvatar")
    var otherAvatar: String?
)
