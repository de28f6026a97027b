package com.pellemex.yingba.resume.bean

/**
 * @Describe: 滤镜bean
 */
data class VideoFilterBean(var name: String, var icon: Int)
