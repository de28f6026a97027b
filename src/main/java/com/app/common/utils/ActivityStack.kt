/*
 * Tracks open activities in one process-wide stack: add pushes, top returns the latest pushed, and
 * the finish overloads drop entries.
 */
package com.app.common.utils

import android.app.Activity
import com.app.common.logger.Logger
import java.util.Stack

object ActivityStack {

    private val activitys by lazy { Stack<Activity>() }

    fun add(activity: Activity) {
        activitys.push(activity)
    }

    fun top(): Activity? = activitys.lastOrNull()

    fun find(clazz: Class<Activity>): Activity? {
        return activitys.takeIf { !it.isEmpty() }?.find { it::class.java == clazz }
    }

    /**
     * Only removes entries without finishing the activity; by default it removes the current top.
     */
    fun finish(activity: Activity? = top()) {
        activitys.removeAll { it == activity }
    }

    fun finish(clazz: Class<Activity>) {
        activitys.removeAll { it::class.java == clazz }
    }

    /**
     * Keeps only exact class matches, so subclasses of clazz are removed too.
     */
    fun finishExclude(clazz: Class<Activity>) {
        activitys.removeAll { it::class.java != clazz }
    }

    fun finishAll() {
        // Finishes each still-running activity before emptying the stack.
        activitys.forEach { if (!it.isFinishing) it.finish() }
        activitys.clear()
    }

    val size get() = activitys.size

    fun showAll() = activitys.forEach { Logger.d(it.localClassName) }

}
