package com.pellemex.yingba.job.activity

import android.widget.LinearLayout

/**
 * Click handler that does nothing.
 */
internal object SearchNextNoOpListener22 : (LinearLayout) -> Unit {
    override fun invoke(p1: LinearLayout) {
    }
}
