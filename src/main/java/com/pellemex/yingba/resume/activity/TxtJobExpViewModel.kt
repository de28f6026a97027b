package com.pellemex.yingba.resume.activity

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.app.common.api.subscribeExtApi
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.data.ResumeTxtData
import io.reactivex.Observable

/**
 * 工作经验的保存：新增走 save_work_experience，编辑走 edit_work_experience；请求成功时返回的 LiveData 发出结果
 */
class TxtJobExpViewModel(private val activity: BaseActivity) {

    /**
     * Nulls become 0 or "" so the add request carries every field. A null resumeId is sent as 0.
     */
    fun addJobExp(jobName: String?, startTime: String?, endTime: String?, salaryType: Int?, salaryId: Int?, jobType: Int?,
                  industyId: Int?, companyName: String?, overseasExperience: Int?, workDescription: String?) =
        result(RequestManager.instanceResume.addResumeTxtJobExp(ResumeTxtData.resumeId ?: 0, companyName ?: "", industyId ?: 0,
            jobName ?: "", jobType ?: 0, startTime ?: "", endTime ?: "", salaryType ?: 0, salaryId ?: 0, workDescription ?: "", overseasExperience ?: 0))

    /**
     * Fields other than id are passed as given, nulls included.
     */
    fun editJobExp(jobName: String?, startTime: String?, endTime: String?, salaryType: Int?, salaryId: Int?, jobType: Int?,
                   industyId: Int?, companyName: String?, workDescription: String?, overseasExperience: Int?, id: Int?) =
        result(RequestManager.instanceResume.updateResumeTxtJobExp(id ?: 0, companyName, industyId, jobName, jobType,
            startTime, endTime, salaryType, salaryId, workDescription, overseasExperience))

    /**
     * The LiveData receives a value only on success; on error nothing is emitted and a toast is
     * shown. It is returned before the request finishes, so observers attach in time.
     */
    private fun <T> result(request: Observable<BaseBean<T>>): OperationLiveData<BaseBean<T>> {
        val data = OperationLiveData<BaseBean<T>>()
        request.compose(composeDefault()).subscribeExtApi({ data.value = it }, activity = activity, isShowLoading = true, isShowErrorToast = true)
        return data
    }
}

/** 请求结果：observe 的观察者参数名为 listener */
class OperationLiveData<T> : MutableLiveData<T>() {
    override fun observe(owner: LifecycleOwner, listener: Observer<T>) = super.observe(owner, listener)
}
