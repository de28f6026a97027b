package com.pellemex.yingba.resume.activity

import android.app.Activity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.resume.bean.TxtResultBean

/**
 * 培训经历新增成功：带 RESULT_OK 关闭编辑页，列表页据此刷新
 */
class AddResumeCallback(private val activity: TxtMoreTrainExpEditActivity) : (BaseBean<TxtResultBean>) -> Unit {

    /**
     * The returned TxtResultBean is ignored. The result is set before finish so the caller
     * receives RESULT_OK.
     */
    override fun invoke(it: BaseBean<TxtResultBean>) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}

/**
 * 培训经历修改成功：同上
 */
class UpdateResumeCallback(private val activity: TxtMoreTrainExpEditActivity) : (BaseBean<Boolean>) -> Unit {

    /**
     * The Boolean body is not checked; any successful response closes the page.
     */
    override fun invoke(it: BaseBean<Boolean>) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
