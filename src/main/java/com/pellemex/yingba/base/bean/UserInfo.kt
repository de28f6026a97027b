package com.pellemex.yingba.base.bean

import java.io.Serializable

/**
 * 登录返回的用户信息，保存在 Preference 中。
 */
class UserInfo : Serializable {
    var accessToken: String? = null
    var user: User = User()

    class User : Serializable {
        var id: Int = 0
        var phone: String = ""
        var username: String = ""
        var avatar: String? = null
        var hxName: String = ""
        var hxPwd: String = ""
    }
}
