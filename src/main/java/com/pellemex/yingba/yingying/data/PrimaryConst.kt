package com.pellemex.yingba.yingying.data

/**
 * 全局播放状态：isMobliePlay 为用户已允许在非WiFi网络下播放视频；checkIndex 为首页当前选中的底部标签。
 */
object PrimaryConst {
    /**
     * Plain in-memory flags, so both return to their defaults when the process restarts.
     */
    var isMobliePlay = false
    var checkIndex = 0
}
