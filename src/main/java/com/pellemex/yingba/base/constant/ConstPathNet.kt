/*
 * Remote folder names; code anywhere can read them, but only this object can assign them.
 */
package com.pellemex.yingba.base.constant

object ConstPathNet {
    var DIR_IMG = "img"
        private set
    var DIR_VIDEO = "video"
        private set
    var DIR_VOICE = "voice"
        private set
    var DIR_FILE: String = "file"
        private set
}
