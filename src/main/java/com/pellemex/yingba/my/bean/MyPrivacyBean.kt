package com.pellemex.yingba.my.bean

/**
 * 简历隐私：isShow 1 公开，isEntrust 1 已委托，resumeName 简历名称
 */
data class MyPrivacyBean(
        val isShow: Int,
        val isEntrust: Int,
        val resumeName: String
)
