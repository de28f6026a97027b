package com.pellemex.yingba.base.video

/**
 * 本地素材（图片或视频），由 MaterialUtils 从媒体库读出；fileType 6 为图片，2 为视频
 */
class Material {
    var title: String? = null
    var time: String? = null
    var thumb: String? = null
    var filePath: String? = null
    var fileSize: Long = 0
    var checked: Boolean = false
    var fileType: Int = 0
    var fileId: Long = 0
    var uploadedSize: Long = 0
}
