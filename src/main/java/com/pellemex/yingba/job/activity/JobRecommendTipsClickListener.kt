/*
 * Handles the apply click by passing a callback to PopupTipsUtils.isTextResume. The callback sends
 * the selected job ids to httpJobApply.
 */
package com.pellemex.yingba.job.activity

import android.view.View

import com.pellemex.yingba.base.utils.PopupTipsUtils

//对报名的点击
class JobRecommendTipsClickListener(private val recommendActivity: JobRecommendAvtivity) : View.OnClickListener {
    override fun onClick(it: View?) {
        PopupTipsUtils.isTextResume(recommendActivity) {
            // Copies the selected ids in order into a new array. An empty selection gives an empty
            // array.
            val mJobId = Array(recommendActivity.mJobIdList.size) { 0 }
            for (i in mJobId.indices) {
                mJobId[i] = recommendActivity.mJobIdList[i]
            }
            recommendActivity.httpJobApply(mJobId)
        }
    }

}
