package com.app.common.file

/**
 * 按文件头识别的文件类型，extension 为对应扩展名。
 */
enum class FileMetaData(val extension: String) {
    /**
     * isImage counts every value except UNKNOWN as an image.
     */
    JPG("jpg"),
    PNG("png"),
    GIF("gif"),
    WEBP("webp"),
    UNKNOWN("")
}
