package com.pellemex.yingba.base.event

/**
 * Video刷新事件
 *
 */
data class EventResumeVideoMain(val type : Int)
