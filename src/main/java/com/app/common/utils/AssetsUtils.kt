/*
 * Reads a whole asset file as text; use closes the stream even if reading throws.
 */
package com.app.common.utils

import android.content.Context
import java.io.IOException

object AssetsUtils {
    @Throws(IOException::class)
    fun getTxt(context: Context, fileName: String): String {
        return context.assets.open(fileName).use {
            it.bufferedReader().readText()
        }
    }
}
