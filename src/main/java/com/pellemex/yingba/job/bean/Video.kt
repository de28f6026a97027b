package com.pellemex.yingba.job.bean

/**
 * Existing field comments mark companyVideo as the video address and cover as the cover image.
 */
data class Video(
        val id: Int,//视频id
        val companyVideo: String,//视频的地址
        val cover: String//视频面
)
