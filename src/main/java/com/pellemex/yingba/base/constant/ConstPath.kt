/*
 * Builds local storage paths under the "yingba" folder for pictures, converted images, resume
 * images, resume documents and downloaded APKs, all resolved through
 * StorageUtils.getPublicStorageDir. PICTURE_PATH is resolved when the object is first loaded.
 * DIR_IMG_CONVERT is resolved lazily on first use, and the functions resolve their folders on
 * every call.
 */
package com.pellemex.yingba.base.constant

import com.app.common.utils.StorageUtils
import com.pellemex.yingba.base.utils.TimeUtil
import java.io.File

/**
 * 全局的配置文件
 */
object ConstPath {

    /**
     * 文件夹主名称[name]
     */
    const val ROOT_NAME = "yingba"

    private var DIR_IMG_RESUME_STR = "$ROOT_NAME/resumeImg"
    private var DIR_WORD_RESUME_STR = "$ROOT_NAME/resumeWord"
    private var DIR_APK_STR = "$ROOT_NAME/apk"

    /**
     * 图片的存储[url](a.jpg..)
     */
    val PICTURE_PATH: String = StorageUtils.getPublicStorageDir("$ROOT_NAME/img")

    /**
     * 简历图片存储空间[url](a.jpg..)
     */
    val DIR_IMG_CONVERT: String by lazy {
        StorageUtils.getPublicStorageDir("$ROOT_NAME/img/convert")
    }
    fun getResumeImg():String{
        // The file name comes from TimeUtil's current value, so each call can produce a different
        // path.
        return StorageUtils.getPublicStorageDir(DIR_IMG_RESUME_STR)+File.separator+ TimeUtil.getCurrentTimeTemp()+".jpg"
    }
    fun getResumeWord(url:String):String{
        // The url must contain a "/". If it doesn't, lastIndexOf returns -1 and substring throws.
        // The tail that is kept includes the last slash: "a/b.doc" keeps "/b.doc".
        return StorageUtils.getPublicStorageDir(DIR_WORD_RESUME_STR)+File.separator+ url.substring(
            url.lastIndexOf("/"),
            url.length
        )
    }
    fun getApkPath(url: String): String {
        // Takes the file name the same way as getResumeWord and has the same need for a "/" in the
        // url.
        return StorageUtils.getPublicStorageDir(DIR_APK_STR)+File.separator+ url.substring(
            url.lastIndexOf("/"),
            url.length
        )
    }
}
