package com.pellemex.yingba.base.event

/**
 * App事件
 *
 */
data class EventApp(val type: Int = 0)
