/*
 * Returns the voice and image cache directory paths, both nested under DIR_ROOT and resolved by
 * StorageUtils.
 */
package com.hyphenate.easeui

import android.content.Context
import com.app.common.utils.StorageUtils
import java.io.File

object EasePath {

    /**
     * Shared parent folder name; changing it moves both directories.
     */
    const val DIR_ROOT = "hx"

    fun getVoiceDir(context:Context):String {
        return StorageUtils.getPrivateCacheDir(context, "$DIR_ROOT${File.separator}voice")
    }


    fun getImgDir(context:Context):String {
        return StorageUtils.getPrivateCacheDir(context, "$DIR_ROOT${File.separator}image")
    }
}
