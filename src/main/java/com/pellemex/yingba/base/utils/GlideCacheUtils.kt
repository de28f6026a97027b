package com.pellemex.yingba.base.utils

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File

/**
 * Glide 图片缓存：大小与清除
 */
object GlideCacheUtils {

    fun getCacheSize(context: Context): String {
        val size = folderSize(Glide.getPhotoCacheDir(context)).toDouble()
        return when {
            size < 1024 * 1024 -> "%.2fKB".format(size / 1024)
            size < 1024 * 1024 * 1024 -> "%.2fMB".format(size / 1024 / 1024)
            else -> "%.2fGB".format(size / 1024 / 1024 / 1024)
        }
    }

    fun clearImageAllCache(context: Context) {
        Glide.get(context).clearMemory()
        // 磁盘缓存须在子线程清除
        Thread { Glide.get(context).clearDiskCache() }.start()
    }

    private fun folderSize(dir: File?): Long = dir?.walkTopDown()?.filter { it.isFile }?.map { it.length() }?.sum() ?: 0L
}
