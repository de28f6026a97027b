package com.pellemex.yingba.base.loginshare.bean

/**
 * QQ 授权登录返回的数据
 */
class QQDataBean {
    var openid: String? = null
}
