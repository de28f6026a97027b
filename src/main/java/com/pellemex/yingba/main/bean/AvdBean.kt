package com.pellemex.yingba.main.bean

/**
 * 启动页广告：图片、商城 App 链接、网页地址。
 */
class AvdBean(val image: String? = null, val appLink: String? = null, val url: String? = null)
