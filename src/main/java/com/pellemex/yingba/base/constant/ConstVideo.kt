/*
 * Video clipping limits (6000-15000), a 720x1280 portrait frame, a 3-8 image count for
 * image-to-video, and a cover frame position.
 */
package com.pellemex.yingba.base.constant

//视频合拼基本配置
object ConstVideo {

    //---视频剪辑参数
    const val VIDEO_TIME_MIN  : Int=6000
    const val VIDEO_TIME_MAX   : Int=15000

    //---图片合并视频参数
    const val IMG_TO_VIDEO_WIDTH: Int= 720
    const val IMG_TO_VIDEO_HEIGHT: Int= 1280
    const val VIDEO_IMG_TO_VIDEO_MIN: Int= 3
    const val VIDEO_IMG_TO_VIDEO_MAX  : Int=8

    //---其他
    const val VIDEO_COVER_FRAME  : Int= 10//封面截取的时间轴
}
