package com.app.common.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 存储目录：取到的目录会先建好。
 */
object StorageUtils {

    /** 外部公共存储下的目录，如 yingba/img */
    fun getPublicStorageDir(dir: String): String = mkdirs(File(Environment.getExternalStorageDirectory(), dir))

    /** 应用私有缓存下的目录（优先外部缓存） */
    fun getPrivateCacheDir(context: Context, dir: String): String =
        mkdirs(File(context.externalCacheDir ?: context.cacheDir, dir))

    /** 文件路径：建好它的上级目录后原样返回 */
    fun getPublicStoragePath(path: String): String {
        File(path).parentFile?.mkdirs()
        return path
    }

    /**
     * The mkdirs result is ignored; the path is returned even if creation failed.
     */
    private fun mkdirs(file: File): String {
        file.mkdirs()
        return file.absolutePath
    }
}
