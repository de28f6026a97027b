package com.pellemex.yingba.base.loginshare.bean

/**
 * 微信用户信息
 */
class WxInfoBean(val openid: String, val unionid: String)
