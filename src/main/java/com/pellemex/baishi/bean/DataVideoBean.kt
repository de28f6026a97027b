package com.pellemex.baishi.bean

import com.google.gson.annotations.SerializedName

/**
 * 视频列表数据Bean
 */
data class DataVideoBean(
    @SerializedName("dataType")
    val dataType: String,

    @SerializedName("appCode")
    val appCode: String,

    @SerializedName("pageToken")
    val pageToken: String,

    @SerializedName("hasNext")
    val hasNext: Boolean,

    @SerializedName("data")
    val data: List<VideoBean>,

    @SerializedName("retcode")
    val retcode: String
)
