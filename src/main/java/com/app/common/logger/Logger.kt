package com.app.common.logger

import android.util.Log

/**
 * 日志输出：总是写到 Logcat，另可加 LogAdapter（如 DiskLogAdapter 写到本地文件）。
 */
interface LogAdapter {
    fun log(priority: Int, tag: String, message: String)
}

object Logger {
    private const val TAG = "Logger"
    private val adapters = mutableListOf<LogAdapter>()

    fun addLogAdapter(adapter: LogAdapter) {
        synchronized(adapters) { adapters.add(adapter) }
    }

    fun d(message: String) = log(Log.DEBUG, message)

    fun i(message: String) = log(Log.INFO, message)

    fun e(message: String) = log(Log.ERROR, message)

    private fun log(priority: Int, message: String) {
        Log.println(priority, TAG, message)
        // Adapters run on a snapshot outside the lock, so adding one during logging can't break
        // the loop.
        synchronized(adapters) { adapters.toList() }.forEach { it.log(priority, TAG, message) }
    }
}
