package com.app.common.utils

import android.Manifest

/**
 * 各功能需要的权限组。
 */
object PermissionData {
    val READWRITE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val CAMERA = arrayOf(Manifest.permission.CAMERA)
    /**
     * Picking from the album needs only read access.
     */
    val ALBUM = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Spreads READWRITE: camera, audio, and read and write storage.
     */
    val VIDEO = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, *READWRITE)
    val VOICE = arrayOf(Manifest.permission.RECORD_AUDIO)
    val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
}
