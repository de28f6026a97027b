/*
 * Mutable holder for a local media path, a video duration and a scale that defaults to 1.
 */
package com.pellemex.yingba.base.bean

class ImageOfVideoBean {
    var localPath: String = ""
    var durVideo: Long = 0
    var scale: Float = 1f
}
