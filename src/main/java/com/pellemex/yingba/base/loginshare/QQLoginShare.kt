package com.pellemex.yingba.base.loginshare

import android.app.Activity
import android.content.Intent
import com.app.common.json.GsonUtil
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.loginshare.bean.QQDataBean

/**
 * QQ 授权登录：结果（openid）交给 login 的回调
 */
class QQLoginShare : IUiListener {
    private val mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", App.instance)
    private var mCallback: ((Boolean, QQDataBean?) -> Unit)? = null

    fun login(activity: Activity, callback: (Boolean, QQDataBean?) -> Unit) {
        mCallback = callback
        mTencent.login(activity, "all", this)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this)
    }

    override fun onComplete(response: Any?) {
        mCallback?.invoke(true, GsonUtil().fromJson(response.toString(), QQDataBean::class.java))
    }

    override fun onError(error: UiError?) {
        mCallback?.invoke(false, null)
    }

    override fun onCancel() {
        mCallback?.invoke(false, null)
    }
}
