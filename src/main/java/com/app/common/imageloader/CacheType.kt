package com.app.common.imageloader

import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * 图片的缓存方式：NONE 既不用磁盘缓存也不用内存缓存，每次都重新加载。
 */
enum class CacheType(val strategy: DiskCacheStrategy) {
    /**
     * ImageLoader skips the memory cache for NONE as well.
     */
    NONE(DiskCacheStrategy.NONE),
    RESOURCE(DiskCacheStrategy.RESOURCE),
    all(DiskCacheStrategy.ALL)
}
