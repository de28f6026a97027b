/*
 * Opens a URL with an ACTION_VIEW intent and reports any failure to start an activity to the
 * caller as NotInstalledException.
 */
package com.pellemex.yingba.main.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object OpenMallApp {
    @Throws(NotInstalledException::class)
    fun open(context: Context, url: String) {
        try {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
                // NEW_TASK lets this start an activity from a context that is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            //处理未安装的情况
            throw NotInstalledException()
        }
    }

    class NotInstalledException : Exception()
}
