/*
 * Opens the job detail screen for a clicked search result row from inside the callback given to
 * PopupTipsUtils.isSignIn. The size check skips navigation when position is past the end of mList.
 * Otherwise the row's companyId and id go as extras to the "/job/information" route, started for a
 * result with request code 61.
 */
package com.pellemex.yingba.job.activity

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.pellemex.yingba.base.utils.PopupTipsUtils


internal class SearchDataClick(
      private val searchActivity: SearchNextActivity) : Function3<View, RecyclerView.ViewHolder, Int, Unit> {

      override fun invoke(view: View, holder: RecyclerView.ViewHolder, position: Int) {
            PopupTipsUtils.isSignIn(searchActivity as Activity) {
                  if (searchActivity.mList.size > position) {
                        ARouter.getInstance().build("/job/information")
                              .withInt("companyId", searchActivity.mList[position].companyId)
                              .withInt("jobId", searchActivity.mList[position].id)
                              .navigation(searchActivity as Activity?, 61)
                  }
            }

      }
}
