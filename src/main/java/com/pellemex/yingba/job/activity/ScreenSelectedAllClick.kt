/*
 * Click callback for a LinearLayout; its invoke takes no action.
 */
package com.pellemex.yingba.job.activity

import android.widget.LinearLayout

internal class ScreenSelectedAllClick : (LinearLayout) -> Unit {
    override fun invoke(p1: LinearLayout) {
    }
}
