/*
 * Describes one local file to upload, with its target folder and remote file name. If no name is
 * given, init builds one from a random UUID plus an extension, which comes from the image metadata
 * when the file is an image. isIllegal rejects an entry whose path, folder or name is empty, or
 * whose local file is missing.
 */
package com.pellemex.yingba.base.api.oss

import android.text.TextUtils
import com.app.common.extensions.getMetadata
import com.app.common.extensions.isImage
import java.io.File
import java.util.UUID
import kotlin.io.extension

/**
 * 待上传的文件
 * @property localPath 文件路径
 * @property folder 文件夹目录
 * @property uploadFileName 上传文件名
 * */
class UploadFile constructor(
    var localPath: String,
    var folder: String? = null,
    var uploadFileName: String? = null
) {

    init {
        // 未指定上传文件名时按本地文件生成
        uploadFileName = uploadFileName ?: getFileName(localPath)
    }

    /**
     * 是否是无效的文件
     * */
    fun isIllegal(): Boolean {
        return if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(folder) && !TextUtils.isEmpty(uploadFileName)) {
            File(localPath).exists().not()
        } else {
            true
        }
    }

    /**
     * 生成上传源文件名
     * */
    private fun getFileName(localPath: String): String {
        val file = File(localPath)
        // Kotlin's extension is the text after the last dot, so a file without a dot yields a name
        // ending in a bare ".".
        var extName = "." + file.extension
        if (file.isImage()) extName = "." + file.getMetadata().extension
        var fileName = UUID.randomUUID().toString()
        fileName = fileName + extName
        return fileName
    }
}
