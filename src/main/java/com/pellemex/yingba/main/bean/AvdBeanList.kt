package com.pellemex.yingba.main.bean

/**
 * 广告列表：startApp 为启动页广告。
 */
class AvdBeanList(val startApp: AvdBean? = null)
