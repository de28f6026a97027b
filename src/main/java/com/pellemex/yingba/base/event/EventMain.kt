/*
 * Event wrapping an integer type code; its companion defines the four take-video codes.
 */
package com.pellemex.yingba.base.event

/**
 * Main事件
 *
 */
data class EventMain(val type : Int){
    /**
     * The codes run 0 to 3: no take-video, take-video, entering, exiting.
     */
    companion object {
        val TYPE_SHOW_TAKEVIDEO_NO = 0
        var TYPE_SHOW_TAKEVIDEO = 1
        var TYPE_SHOW_TAKEVIDEO_INTO = 2
        var TYPE_SHOW_TAKEVIDEO_EXIT = 3
    }
}
