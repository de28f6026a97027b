package com.pellemex.baishi.bean

/**
 * 视频列表的一项（DataVideoBean.data 的元素；没有代码读取它的字段）
 */
class VideoBean
