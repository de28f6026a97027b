package com.pellemex.yingba.base.loginshare.bean

/**
 * 微信授权码换取的 access_token
 */
class WxTokenBean(val access_token: String, val openid: String)
