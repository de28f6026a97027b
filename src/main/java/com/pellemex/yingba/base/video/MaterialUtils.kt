/*
 * Queries the device MediaStore for local photos and videos and turns each qualifying row into a
 * Material entry for a selection list. Each method runs one ContentResolver query, filtered by
 * MIME type and sorted newest first. It then drops rows by size, and for videos also by duration,
 * and fills the remaining entries with paths, sizes, a display time and a fileId from its own
 * per-call counter. Nothing is shared between calls; each returns a new list.
 */
package com.pellemex.yingba.base.video

import android.content.Context
import android.provider.MediaStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.TimeZone

object MaterialUtils {

    /**
     * Returns JPEG and PNG photos in DATE_MODIFIED order, newest first, or an empty list when the
     * query yields no cursor.
     */
    fun getAllLocalPhotos(context: Context): List<Material> {
        // The counter restarts at 10000 on every call and grows only for accepted photos, so three
        // accepted photos get 10000, 10001 and 10002. Ids are therefore unique only within one
        // returned list.
        var UploadedFileCount = 10000L
        val time = "yyyy-MM-dd HH:mm"
        val formatter = SimpleDateFormat(time)
        val materialList = ArrayList<Material>()
        val projection = arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE)
        // The three placeholders bind positionally to selectionArgs, so adding a MIME type means
        // extending both.
        val selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"
        val selectionArgs = arrayOf("image/jpeg", "image/png", "image/jpg")
        val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc ")
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val photoEntity = Material()
                photoEntity.title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                // getColumnIndexOrThrow fails loudly if SIZE is absent, whereas getColumnIndex
                // would return -1.
                val size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE))
                val other = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                // The stored path blob ends with a trailing terminator byte
                val path = String(other, 0, other.size - 1, Charsets.UTF_8)
                // The File is used only to read the modification time; File.lastModified returns 0
                // for a missing file, which formats as the epoch.
                val path2 = File(path)
                // Only photos smaller than 5 MB
                if (size < 5242880) {
                    // Formats in the device's default time zone to minute precision, e.g.
                    // "2021-03-04 15:07" style.
                    photoEntity.time = formatter.format(path2.lastModified())
                    photoEntity.thumb = path
                    photoEntity.filePath = path
                    photoEntity.fileSize = size
                    photoEntity.checked = false
                    // Photos are tagged 6 here, while videos get 2 in getAllLocalVideos.
                    photoEntity.fileType = 6
                    photoEntity.fileId = UploadedFileCount++
                    photoEntity.uploadedSize = 0
                    materialList.add(photoEntity)
                }
            }
            cursor.close()
        }
        return materialList
    }

    /**
     * Returns matching videos in DATE_ADDED order, newest first. The default durationMin of 0
     * keeps every duration.
     */
    fun getAllLocalVideos(context: Context, durationMin: Long = 0): List<Material> {
        // Same per-call counter scheme as photos, starting at 20000.
        var uploadedCount = 20000L
        val formatter = SimpleDateFormat("HH:mm:ss")
        // Using GMT+0 makes the formatter treat the millisecond duration as elapsed time. For
        // example, 83000 ms formats as "00:01:23", whereas a local offset would shift the hour.
        formatter.timeZone = TimeZone.getTimeZone("GMT+0")
        val projection = arrayOf(MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media._ID)
        val thumbColumns = arrayOf(MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID)

        // Nine placeholders, one for each of the nine selectionArgs entries.
        val selection = MediaStore.Video.Media.MIME_TYPE + "=?" +
                " or " + MediaStore.Video.Media.MIME_TYPE + "=?" +
                " or " + MediaStore.Video.Media.MIME_TYPE + "=?" +
                " or " + MediaStore.Video.Media.MIME_TYPE + "=?" +
                " or " + MediaStore.Video.Media.MIME_TYPE + "=?" +
                " or " + MediaStore.Video.Media.MIME_TYPE + "=?" +
                " or " + MediaStore.Video.Media.MIME_TYPE + "=?" +
                " or " + MediaStore.Video.Media.MIME_TYPE + "=?" +
                " or " + MediaStore.Video.Media.MIME_TYPE + "=?"
        val selectionArgs = arrayOf("video/mp4", "video/3gp", "video/aiv", "video/rmvb",
                "video/vob", "video/flv", "video/mkv", "video/mov", "video/mpg")
        val list = ArrayList<Material>()
        val cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC ")
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    val fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
                    // DURATION is in milliseconds. With durationMin 3000, a 2500 ms clip is
                    // skipped.
                    val dur = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
                    // Skip videos of 100 MB or more, or shorter than the minimum duration
                    if (fileSize >= 104857600 || dur < durationMin) continue
                    val materialEntity = Material()
                    val filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                    materialEntity.title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                    // The thumbnail lookup has its own catch, so a failure leaves thumb unset but
                    // the video is still added.
                    try {
                        val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                        // Runs one extra query per accepted video and reads only the first
                        // matching thumbnail row.
                        val thumbCursor = context.contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null)
                        thumbCursor?.use {
                            if (it.moveToFirst()) {
                                materialEntity.thumb = it.getString(it.getColumnIndex(MediaStore.Video.Thumbnails.DATA))
                            }
                        }
                    } catch (e: Exception) {
                    }
                    materialEntity.filePath = filePath
                    materialEntity.checked = false
                    materialEntity.fileType = 2
                    materialEntity.fileId = uploadedCount++
                    materialEntity.uploadedSize = 0
                    // For videos, time holds the formatted duration rather than a date.
                    materialEntity.time = formatter.format(dur)
                    materialEntity.fileSize = fileSize
                    list.add(materialEntity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor.close()
            }
        }
        return list
    }
}
