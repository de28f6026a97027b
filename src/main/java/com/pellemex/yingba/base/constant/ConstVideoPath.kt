/*
 * Builds the file and directory paths for the video features. Each directory is resolved lazily
 * through StorageUtils under one shared root, either in the app's private cache or in public
 * storage. The functions and getters append file names to those directories. Names that carry
 * getTimeCurStr's millisecond timestamp are rebuilt on each call or read.
 */
package com.pellemex.yingba.base.constant

import com.app.common.utils.StorageUtils
import com.pellemex.yingba.base.App
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 视频图片文件地址
 */
object ConstVideoPath {
    //根目录
    val ROOT_NAME = "yingba"

    //1)图片合成视频临时目录
    val DIR_IMG_TO_MOVIE_TEMP_IMG: String by lazy {
        StorageUtils.getPrivateCacheDir(
            App.getInstance(),
            "$ROOT_NAME/temp/img"
        )
    }
    //2)图片合成视频保存路径
    val DIR_IMG_TO_MOVIE by lazy {
        StorageUtils.getPublicStorageDir(
            "$ROOT_NAME/video/imgToVideo"
        )
    }
    //3)相机视频保存路径
    val DIR_MOVIE_TAKE: String by lazy {
        StorageUtils.getPublicStorageDir(
            "$ROOT_NAME/video/resume"
        )
    }
    //4)压缩后相机视频保存路径
    val DIR_MOVIE_TAKE_COMPRESS by lazy { "$DIR_MOVIE_TAKE/compress" }

    //5)裁剪视频
    val DIR_VIDEO_CROP: String by lazy {
        StorageUtils.getPublicStorageDir(
            "$ROOT_NAME/video/crop"
        )
    }
    //6)视频帧裁剪Bitmap
    val DIR_VIDEO_FRAME_CROP: String by lazy {
        StorageUtils.getPrivateCacheDir(
            App.getInstance(),
            "$ROOT_NAME/temp/cover"
        )
    }
    //7)视频帧图片
    val DIR_VIDEO_FRAME_IMG: String by lazy {
        // PATH_VIDEO_FRAME_IMG below is not lazy, so it resolves this directory as soon as the
        // object is initialised.
        StorageUtils.getPrivateCacheDir(
            App.getInstance(),
            "$ROOT_NAME/temp/frame"
        )
    }

    //7)视频帧图片格式化路径
    val PATH_VIDEO_FRAME_IMG: String = "$DIR_VIDEO_FRAME_IMG/frame%03d.jpg"

    //8)裁剪Bitmap
    val DIR_VIDEO_BITMAP_IMG: String by lazy {
        StorageUtils.getPrivateCacheDir(
            App.getInstance(),
            "$ROOT_NAME/temp/bitmap"
        )
    }
    //9)视频封面图片
    val DIR_VIDEO_COVER_IMG: String by lazy {
        StorageUtils.getPublicStorageDir(
            "$ROOT_NAME/video/resume/cover"
        )
    }

    //10)剪辑临时目录
    val DIR_VIDEO_CLIP: String by lazy {
        StorageUtils.getPublicStorageDir(
            "$ROOT_NAME/temp/clip"
        )
    }

    //获取图片转视频图片缓存路径
    fun getImgToVideoImgPath(pos: Int): String {
        // %03d pads to at least three digits: pos 7 gives temp007.jpg and pos 1000 gives
        // temp1000.jpg.
        return "$DIR_IMG_TO_MOVIE_TEMP_IMG${File.separator}temp${String.format(Locale.ENGLISH, "%03d", pos)}.jpg"
    }

    //获取格式化路径 temp001.jpg
    fun getImgToVideoFormartPath(): String {
        // The %03d is left unformatted, giving one pattern that matches the names from
        // getImgToVideoImgPath.
        return "$DIR_IMG_TO_MOVIE_TEMP_IMG${File.separator}temp%03d.jpg"
    }

    //获取视频保存路径 20190419_180031000.mp4
    val videoComposePath: String get() {
        // Each read calls getTimeCurStr again, so two reads differ unless they fall in the same
        // millisecond.
        return "$DIR_IMG_TO_MOVIE${File.separator}${getTimeCurStr()}" + ".mp4"
    }

    //获取相机视频保存路径 resume_20190419_180031000.mp4
    val movieTakePath: String get() {
        return "$DIR_MOVIE_TAKE/resume_" + getTimeCurStr() + ".mp4"
    }

    //获取压缩后相机视频保存路径 resume_20190419_180031000.mp4
    val movieTakeCompressPath: String get() {
        return "$DIR_MOVIE_TAKE_COMPRESS/resume_" + getTimeCurStr() + ".mp4"
    }

    //获取视频帧裁剪bitmap路径
    fun getVideoFrameCropBitmapPath(pos: Int): String {
        // pos is not padded: pos 3 gives bitmap_3.jpg.
        return "$DIR_VIDEO_FRAME_CROP${File.separator}bitmap_$pos.jpg"
    }

    //获取裁剪后保存路径
    fun getVideoCropPath(): String {
        return "$DIR_VIDEO_CROP${File.separator}crop_${getTimeCurStr()}.mp4"
    }

    //视频封面保存路径
    val videoCoverPath: String get() {
        return "$DIR_VIDEO_COVER_IMG${File.separator}cover_${getTimeCurStr()}.jpg"
    }


    /**
     * Gives millisecond precision, e.g. 20190419_180031000. A new formatter is made per call, so
     * no instance is shared between threads.
     */
    fun getTimeCurStr(): String {
        val formatter = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.ENGLISH)
        val curDate = Date(System.currentTimeMillis())
        return formatter.format(curDate)
    }
}
