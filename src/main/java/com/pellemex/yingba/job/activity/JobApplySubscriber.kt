/*
 * Handles the reply to a batch job application, and acts only when the response code is 12000.
 * Every row in mList is unchecked, and any row whose id appears in jobApplyId gets yetApply = 1,
 * which SearchDataBinder uses to disable that row's checkbox. The selected id list, the check
 * count and the select-all box are then reset before the success toast and the
 * PopupTipsUtils.isVideoResume call.
 */
package com.pellemex.yingba.job.activity

import android.app.Activity
import android.widget.CheckBox

import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.utils.PopupTipsUtils
import com.pellemex.yingba.job.bean.JobInformationApplyBean

internal class JobApplySubscriber(
      private val searchActivity: SearchNextActivity,
      private val jobApplyId: Array<Int>,//传过来的工作id集合
      activity: Activity) : ApiSubscriber<BaseBean<JobInformationApplyBean>>(activity) {

      override fun onNext(t: BaseBean<JobInformationApplyBean>) {
            if (t.code == 12000) {

                  for (item in searchActivity.mList) {
                        item.checkState = 0
                        for (i in jobApplyId) {
                              if (i == item.id) {
                                    item.yetApply = 1
                              }
                        }
                  }
                  searchActivity.mJobIdList.clear()
                  searchActivity.mCheckNum = 0
                  searchActivity.mAdapter.notifyDataSetChanged()
                  val mCbAll = searchActivity.findViewById(R.id.cbJobSearchPageAll) as CheckBox
                  mCbAll.isChecked = false
                  App.toast.success("申请成功")
                  PopupTipsUtils.isVideoResume(searchActivity){

                  }
            }
      }
}
