package com.pellemex.yingba.base.loginshare.bean

/**
 * 微信授权结果（EventBus 事件）：授权码
 */
class WxBean(val code: String)
