package com.app.common.base

import android.app.Application
import android.os.Process
import com.app.common.utils.ActivityStack

/**
 * 应用基类。
 */
open class AppBaseApplication : Application() {

    /**
     * 关闭所有页面并结束进程。
     */
    fun exitApp() {
        ActivityStack.finishAll()
        // Does not return; the process ends here.
        Process.killProcess(Process.myPid())
    }
}
