package com.pellemex.yingba.base.loginshare

import android.app.Activity
import android.content.Intent
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler

/**
 * 新浪微博授权登录：结果（token，含 uid）交给 login 的回调
 */
class SinaLoginShare {
    private var mSsoHandler: SsoHandler? = null

    fun login(activity: Activity, callback: (Boolean, String?, Oauth2AccessToken?) -> Unit) {
        mSsoHandler = SsoHandler(activity)
        mSsoHandler?.authorize(object : WbAuthListener {
            override fun onSuccess(token: Oauth2AccessToken) = callback(true, null, token)

            override fun cancel() = callback(false, "取消授权", null)

            override fun onFailure(error: WbConnectErrorMessage) = callback(false, error.errorMessage, null)
        })
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mSsoHandler?.authorizeCallBack(requestCode, resultCode, data)
    }
}
