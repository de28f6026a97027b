package com.app.common.objectbox

import android.content.Context
import com.app.common.logger.Logger
import com.app.common.objectbox.bean.MyObjectBox
import io.objectbox.BoxStore

/**
 * 打开 ObjectBox 数据库。本机没有 ObjectBox 原生库（如 Linux Arm）时只记日志，boxStore 为 null，
 * DaoCache 此时为空缓存。
 */
object ObjectBoxInit {
    var boxStore: BoxStore? = null
        private set

    fun build(context: Context) {
        // Once opened, later calls do nothing; after a failure the next call tries again.
        if (boxStore != null) return
        try {
            boxStore = MyObjectBox.builder().androidContext(context.applicationContext).build()
        } catch (e: Throwable) {
            Logger.e("ObjectBoxInit#数据库打开失败，缓存不可用：$e")
        }
    }
}
