/*
 * Sends the school-practice entry held by the edit activity to the resume API: an add request when
 * activity.isAdd is true, an update request otherwise. Adding is keyed on the shared
 * ResumeTxtData.resumeId and updating on activity.bean's id; if that key is null, the call only
 * logs and sends nothing. Both requests carry the same six field values, pass through
 * composeDefault, show an error toast on failure, and hand success to a handler built with this
 * action.
 */
package com.pellemex.yingba.resume.activity

import com.app.common.api.subscribeExtApi
import com.app.common.logger.Logger
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.ResumeTxtData

/**
 * Being a () -> Unit, an instance can be passed wherever a no-argument callback is expected.
 */
class AddOrUpdateAction(val activity: TxtMorePracticeEditActivity) : () -> Unit {

    override fun invoke() {
        if (activity.isAdd) {
            val resumeId = ResumeTxtData.resumeId
            if (resumeId == null) {
                Logger.d("addOrUpdate#resumeId = null")
                return
            }
            RequestManager
                .instanceResume
                .addResumeTxtMoreSchoolPractice(
                    resumeId,
                    activity.mSchoolName,
                    activity.mPracticeName,
                    activity.mPracticeDesc,
                    activity.mDutyDesc,
                    activity.mStartTime,
                    activity.mEndTime
                )
                .compose(composeDefault())
                .subscribeExtApi(
                    AddOrUpdateCreatedHandler(this),
                    activity = activity.activity, isShowErrorToast = true
                )
        } else {
            // bean is nullable, so an edit screen with no bean logs and returns instead of
            // updating.
            val id = activity.bean?.id
            if (id == null) {
                Logger.d("addOrUpdate#id = null")
                return
            }
            RequestManager
                .instanceResume
                .updateResumeTxtMoreSchoolPractice(
                    id,
                    activity.mSchoolName,
                    activity.mPracticeName,
                    activity.mPracticeDesc,
                    activity.mDutyDesc,
                    activity.mStartTime,
                    activity.mEndTime
                )
                .compose(composeDefault())
                .subscribeExtApi(
                    AddOrUpdateUpdatedHandler(this),
                    activity = activity.activity, isShowErrorToast = true
                )
        }

    }
}
