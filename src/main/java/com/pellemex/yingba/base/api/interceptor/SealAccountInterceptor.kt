/*
 * Checks the response string that BaseInterceptor passes to its result block. When the JSON "code"
 * equals CodeError.TOKEN_OUTTIME, it logs and shows the offline dialog with argument 4. Bodies
 * that are not JSON only print a stack trace.
 */
package com.pellemex.yingba.base.api.interceptor

import com.app.common.api.interceptor.BaseInterceptor
import com.app.common.logger.Logger
import com.pellemex.yingba.base.api.CodeError
import com.pellemex.yingba.base.utils.DialogManager
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 *<pre>
 *     desc   : 登出&封号拦截器
 *</pre>
 */
class SealAccountInterceptor : BaseInterceptor(resultBlock = { result: String, _: Request ->
    try {
        val jsonObj = JSONObject(result)
        // optInt returns 0 when "code" is missing or not numeric, so such bodies match no branch.
        when (jsonObj.optInt("code")) {
            CodeError.TOKEN_OUTTIME -> {
                Logger.i("intercept#token过期")
                DialogManager().showOfflineDialog(4)
            }
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
})
