package com.app.common.logger

import com.app.common.utils.StorageUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 把日志追加到外部存储 logger/yyyy-MM-dd.log（需要读写权限）。
 */
class DiskLogAdapter : LogAdapter {
    override fun log(priority: Int, tag: String, message: String) {
        val now = Date()
        // SimpleDateFormat isn't thread-safe, so each call builds its own. Locale.US keeps digits
        // ASCII.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
        try {
            // Priority is the numeric Log level, e.g. 3 for DEBUG.
            File(StorageUtils.getPublicStorageDir("logger"), "$day.log").appendText("$time $priority/$tag: $message\n")
        } catch (e: Exception) {
            // 写不进本地时只留在 Logcat
        }
    }
}
