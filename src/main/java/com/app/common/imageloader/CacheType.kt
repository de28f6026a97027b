package com.app.common.imageloader

import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * 图片的磁盘缓存方式。
 */
enum class CacheType(val strategy: DiskCacheStrategy) {
    NONE(DiskCacheStrategy.NONE),
    RESOURCE(DiskCacheStrategy.RESOURCE),
    all(DiskCacheStrategy.ALL)
}
