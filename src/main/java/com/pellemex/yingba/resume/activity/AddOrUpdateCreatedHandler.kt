package com.pellemex.yingba.resume.activity

import android.app.Activity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.resume.bean.TxtResultBean

/**
 * 校内实践新增成功：带 RESULT_OK 关闭编辑页，列表页据此刷新
 */
class AddOrUpdateCreatedHandler(private val action: AddOrUpdateAction) : (BaseBean<TxtResultBean>) -> Unit {

    /**
     * The response body is not read. Being called at all is what triggers closing with RESULT_OK.
     */
    override fun invoke(it: BaseBean<TxtResultBean>) {
        action.activity.setResult(Activity.RESULT_OK)
        action.activity.finish()
    }
}
