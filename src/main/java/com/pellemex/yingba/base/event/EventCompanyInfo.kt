/*
 * Event carrying an integer type; its companion defines video play as 0 and pause as 1.
 */
package com.pellemex.yingba.base.event

data class EventCompanyInfo(val type : Int) {
    companion object {
        val TYPE_SHOW_VIDEO_PLAY = 0
        var TYPE_SHOW_VIDEO_PAUSE = 1
    }
}
