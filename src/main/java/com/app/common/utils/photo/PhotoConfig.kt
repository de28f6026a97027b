package com.app.common.utils.photo

import android.app.Activity

/**
 * 取图设置：type 1 拍照、2 相册；cuted 时裁成 cutWidth × cutHeight；callback 收到图片文件路径。
 */
class PhotoConfig(val activity: Activity, val type: Int, val callback: (path: String) -> Unit) {
    /**
     * Read when the result arrives; sizes are in pixels. Any type other than 1 opens the album.
     */
    var cuted = false
    var cutWidth = 0
    var cutHeight = 0
}
