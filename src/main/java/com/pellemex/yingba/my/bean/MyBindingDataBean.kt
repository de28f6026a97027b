package com.pellemex.yingba.my.bean

/**
 * 描述：绑定第三方账号数据bean
 */
data class MyBindingDataBean (val qq: String, val wx: String, val wb: String)
