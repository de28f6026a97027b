/*
 * Handles a tap on the apply button. Inside the callbacks passed to PopupTipsUtils.isSignIn and
 * then isTextResume, it copies the activity's job id list into an Int array and sends it through
 * httpJobApply.
 */
package com.pellemex.yingba.job.activity

import android.widget.TextView
import com.pellemex.yingba.base.utils.PopupTipsUtils

internal class ApplyClick(
    private val activity: SearchNextActivity
) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        PopupTipsUtils.isSignIn(activity) {
            PopupTipsUtils.isTextResume(activity) {
                // The array is sized from the list, so an empty list sends an empty array.
                val mJobId = Array((activity.mJobIdList.size)) { 0 }
                for (i in mJobId.indices) {
                    mJobId[i] = activity.mJobIdList[i]
                }
                activity.httpJobApply(mJobId)
            }
        }
    }
}
