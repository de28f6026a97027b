package com.pellemex.yingba.my.bean

/**
 * 设置页信息：用户名、邮箱（isValid 为 1 表示已验证）、头像
 */
data class SettingInfo(
    val username: String = "",
    val email: String? = null,
    val isValid: Int = 0,
    val avatar: String = ""
)
