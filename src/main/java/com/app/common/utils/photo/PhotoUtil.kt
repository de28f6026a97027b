package com.app.common.utils.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.provider.MediaStore
import com.app.common.extensions.saveFileExt
import com.app.common.logger.Logger
import com.app.common.utils.StorageUtils
import java.io.File

/**
 * 拍照或从相册取图：设置 config 即打开相机或相册，页面的 onActivityResult 交给 onPhotoResult，
 * 图片（需要时居中裁剪）存到私有缓存目录后把路径交给 config.callback。
 */
class PhotoUtil private constructor() {
    companion object {
        /**
         * Two codes tell camera and album results apart.
         */
        private const val REQUEST_CAMERA = 3301
        private const val REQUEST_ALBUM = 3302
        private val INSTANCE by lazy { PhotoUtil() }

        fun getInstance(): PhotoUtil = INSTANCE
    }

    /**
     * Assigning opens the camera or album at once, so set cuted and the sizes first. The config
     * stays for the result.
     */
    var config: PhotoConfig? = null
        set(value) {
            field = value
            value?.let { open(it) }
        }

    private fun open(config: PhotoConfig) {
        val intent = if (config.type == 1) Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        else Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        try {
            config.activity.startActivityForResult(intent, if (config.type == 1) REQUEST_CAMERA else REQUEST_ALBUM)
        } catch (e: Exception) {
            // With no app to handle the intent, only a log line is written.
            Logger.e("PhotoUtil#open#$e")
        }
    }

    fun onPhotoResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val config = config ?: return
        // Other request codes are ignored, so every result can be forwarded here.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) return
        if (resultCode != Activity.RESULT_OK || data == null) return
        // Without EXTRA_OUTPUT the camera returns only a small thumbnail in "data".
        val bitmap = if (requestCode == REQUEST_CAMERA) data.extras?.get("data") as? Bitmap
        else data.data?.let { uri -> config.activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
        if (bitmap == null) {
            Logger.e("PhotoUtil#onPhotoResult#没有取到图片")
            return
        }
        // extractThumbnail scales and centre-crops to exactly cutWidth × cutHeight.
        val photo = if (config.cuted) ThumbnailUtils.extractThumbnail(bitmap, config.cutWidth, config.cutHeight) else bitmap
        // Millisecond timestamps keep names apart; ".jpg" makes saveFileExt write JPEG.
        val path = File(StorageUtils.getPrivateCacheDir(config.activity, "photo"), "photo_${System.currentTimeMillis()}.jpg").path
        photo.saveFileExt(path)
        config.callback(path)
    }
}
