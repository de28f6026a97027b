package com.pellemex.yingba.resume.activity

import android.app.Activity
import com.alibaba.android.arouter.facade.Postcard

/**
 * 编辑页的操作结果码
 */
object ResultCode {
    /** 简历有改动，打开编辑页的列表需刷新 */
    const val RESUME_REFRASH = Activity.RESULT_OK
}

/**
 * 操作完成：带结果码回到打开本页的页面，并关闭本页
 */
fun Postcard.withOperationResult(activity: Activity, resultCode: Int) {
    // resultCode reaches the opener's onActivityResult. It is set before finish.
    activity.setResult(resultCode)
    activity.finish()
}
