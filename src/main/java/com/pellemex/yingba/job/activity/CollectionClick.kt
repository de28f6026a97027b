/*
 * Handles a tap on the collect button. Inside the callback passed to PopupTipsUtils.isSignIn, it
 * copies the activity's job id list into an Int array and sends it to httpJobCollection.
 */
package com.pellemex.yingba.job.activity

import android.widget.TextView
import com.pellemex.yingba.base.utils.PopupTipsUtils

internal class CollectionClick(
    private val activity: SearchNextActivity
) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        PopupTipsUtils.isSignIn(activity) {
            val mJobId = Array((activity.mJobIdList.size)) { 0 }
            for (i in mJobId.indices) {
                mJobId[i] = activity.mJobIdList[i]
            }
            activity.httpJobCollection(mJobId)
        }
    }
}
