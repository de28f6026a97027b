package com.pellemex.yingba.resume.activity

import android.content.Context
import com.app.common.api.subscribeExtApi
import com.app.common.logger.Logger
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.data.ResumeTxtData

/**
 * 添加或修改教育培训
 */
internal class AddOrUpdateAction(private val activity: TxtMoreTrainExpEditActivity): () -> Unit {

    override fun invoke() {
        // isAdd selects the endpoint: adding needs the resume id, updating needs the existing
        // entry id.
        if (activity.isAdd) {
            val instance = ResumeTxtData.resumeId
            if (instance == null) {
                Logger.e("addOrUpdate#resumeId is null")
            } else {
                // Null text fields are sent as empty strings, so the add request always carries
                // every field.
                val observable = RequestManager.instanceResume
                        .addResumeTxtMoreTrainExp(instance, activity.mName ?: "",
                                activity.mInstitut ?: "", activity.mTrainDesc ?: "",
                                activity.mStartTime ?: "", activity.mEndTime ?: "")
                        .compose(composeDefault())
                // The cast fails at runtime if activity.activity is not a Context.
                observable.subscribeExtApi(AddResumeCallback(activity), activity = activity.activity as Context, isShowLoading = true)
            }

        } else {
            // The update is keyed by the training entry's own id, not the resume id; when trainExp
            // or its id is null nothing is sent and only the log line is written.
            val instance = activity.trainExp?.id
            if (instance == null) {
                Logger.e("addOrUpdate#resumeId is null")
            } else {
                // name and institution are passed through as they are when updating
                val observable = RequestManager.instanceResume
                        .updateResumeTxtMoreTrainExp(instance, activity.mName,
                                activity.mInstitut, activity.mTrainDesc ?: "",
                                activity.mStartTime ?: "", activity.mEndTime ?: "")
                        .compose(composeDefault())
                observable.subscribeExtApi(UpdateResumeCallback(activity), activity = activity.activity as Context, isShowLoading = true)
            }
        }
    }
}
