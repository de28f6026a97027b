package com.pellemex.yingba.base.event

/**
 * Main事件
 *
 */
data class EventResumeMain(val fragmetnTag : Int, val type : Int? = null)
