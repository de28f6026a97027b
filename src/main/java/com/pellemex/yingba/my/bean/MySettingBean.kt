/*
 * Wraps a single SettingInfo so it can be passed as one object.
 */
package com.pellemex.yingba.my.bean

data class MySettingBean(
    val settingInfo: SettingInfo
)
