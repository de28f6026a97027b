package com.app.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * 图片格式转换。
 */
object ImageUtils {

    /** webp 转为 png；读不出图片时不生成文件 */
    fun webpToPng(from: String, to: String) {
        // Any format BitmapFactory decodes works, not only webp.
        val bitmap = BitmapFactory.decodeFile(from) ?: return
        File(to).parentFile?.mkdirs()
        // PNG ignores the quality value.
        File(to).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        bitmap.recycle()
    }
}
