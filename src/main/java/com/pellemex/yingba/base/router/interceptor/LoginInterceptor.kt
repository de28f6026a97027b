/*
 * Checks navigations before they run. If a route's extra equals 1 and UserData.isLogin is false,
 * it opens the login route and blocks the request. Every other navigation, including one with a
 * null postcard, is passed on unchanged.
 */
package com.pellemex.yingba.base.router.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.router.RoutePath

/**
 * 登录拦截器

 */
@Interceptor(name = "login", priority = 8)
class LoginInterceptor : IInterceptor {
    override fun init(context: Context?) {

    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        postcard?.apply {
            // extra is the int flag carried by the destination's route, and only the value 1 means
            // login is required.
            if (this.extra == 1) {
                if (!UserData.isLogin) {
                    ARouter.getInstance()
                        .build(RoutePath.LOGIN_LOG)
                        .navigation()
                    // This stops the requested navigation, and the return keeps onContinue below
                    // from also letting it through.
                    callback?.onInterrupt(IllegalStateException("login required: " + this.path))
                    return
                }
            }
        }
        callback?.onContinue(postcard)
    }
}
