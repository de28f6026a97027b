/*
 * On a successful update response, sets the activity's result to RESULT_OK and finishes it; the
 * returned Boolean is not read.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import com.pellemex.yingba.base.BaseBean

class AddOrUpdateUpdatedHandler(private val action: AddOrUpdateAction) : (BaseBean<Boolean>) -> Unit{

    override fun invoke(it: BaseBean<Boolean>) {
        action.activity.setResult(Activity.RESULT_OK)
        action.activity.finish()
    }
}
