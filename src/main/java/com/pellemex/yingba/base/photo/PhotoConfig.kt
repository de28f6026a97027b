package com.pellemex.yingba.base.photo

/**
 * 取图设置：host 为发起的 Activity 或 Fragment，isCamera 拍照否则相册，callback 收到图片路径。
 */
class PhotoConfig(val host: Any, val isCamera: Boolean, val callback: (path: String) -> Unit) {
    var cuted = false
}
