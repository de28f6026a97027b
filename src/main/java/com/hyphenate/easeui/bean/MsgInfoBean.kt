/*
 * Avatar and nickname strings for both chat sides, defaulting empty.
 */
package com.hyphenate.easeui.bean

/**
 * 消息头像和昵称信息
 */
class MsgInfoBean{
    var myAvatar:String = ""
    var myNickname = ""
    var otherAvatar = ""
    var otherNickname = ""
}
