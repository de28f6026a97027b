package com.app.common.extensions

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import com.app.common.file.FileMetaData
import java.io.File

/*
 * 文件与图片的扩展。
 */

/** 按文件头判断类型 */
fun File.getMetadata(): FileMetaData {
    // Twelve bytes cover the longest check: the WEBP tag sits in bytes 8 to 11.
    val head = ByteArray(12)
    val read = try {
        inputStream().use { it.read(head) }
    } catch (e: Exception) {
        -1
    }
    // A missing or unreadable file, or one under 4 bytes, is UNKNOWN. read returns -1 for an empty
    // file.
    if (read < 4) return FileMetaData.UNKNOWN
    // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets.
    val text = String(head, Charsets.ISO_8859_1)
    return when {
        head[0] == 0xFF.toByte() && head[1] == 0xD8.toByte() -> FileMetaData.JPG
        text.startsWith("\u0089PNG") -> FileMetaData.PNG
        text.startsWith("GIF8") -> FileMetaData.GIF
        text.startsWith("RIFF") && text.substring(8) == "WEBP" -> FileMetaData.WEBP
        else -> FileMetaData.UNKNOWN
    }
}

fun File.isImage(): Boolean = getMetadata() != FileMetaData.UNKNOWN

/** 读出视频的时长（ms）和宽高，读不出时为 0 */
fun File.getVideoInfoExt(callback: (duration: Int, width: Int, height: Int) -> Unit) {
    val retriever = MediaMetadataRetriever()
    val info = try {
        retriever.setDataSource(path)
        listOf(
            MediaMetadataRetriever.METADATA_KEY_DURATION,
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
        ).map { retriever.extractMetadata(it)?.toIntOrNull() ?: 0 }
    } catch (e: Exception) {
        listOf(0, 0, 0)
    } finally {
        // Released on both paths; on failure the callback still runs, with zeros.
        retriever.release()
    }
    callback(info[0], info[1], info[2])
}

fun filename(path: String): String = File(path).name

fun imgGetWidthExt(path: String): Int = imgBounds(path).outWidth

fun imgGetHeightExt(path: String): Int = imgBounds(path).outHeight

/**
 * Only the size is decoded; if decoding fails, outWidth and outHeight are -1.
 */
private fun imgBounds(path: String) = BitmapFactory.Options().apply {
    inJustDecodeBounds = true
    BitmapFactory.decodeFile(path, this)
}
