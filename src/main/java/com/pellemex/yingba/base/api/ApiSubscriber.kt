package com.pellemex.yingba.base.api

import com.app.common.api.ApiException
import com.app.common.base.AppBaseActivity
import com.app.common.base.AppBaseFragment
import com.app.common.logger.Logger
import com.pellemex.yingba.base.App
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 接口订阅：activity 为页面（Activity/Fragment）且 isShowLoading 时请求期间显示加载框，
 * 请求结束关闭；失败时默认提示错误信息，onError(e) { } 可换成自己的处理。
 */
abstract class ApiSubscriber<T>(private val activity: Any? = null, private val isShowLoading: Boolean = false) : Observer<T> {

    override fun onSubscribe(d: Disposable) {
        if (isShowLoading) {
            when (activity) {
                is AppBaseActivity -> activity.showLoadingDialog()
                is AppBaseFragment -> activity.showLoadingDialog()
            }
        }
    }

    abstract override fun onNext(t: T)

    override fun onError(e: Throwable) {
        onError(e) {
            if (e is ApiException) App.toast.error(e.message) else App.toast.netError(e)
        }
    }

    fun onError(e: Throwable, block: () -> Unit) {
        Logger.e("ApiSubscriber#onError=$e")
        dismissLoading()
        block()
    }

    override fun onComplete() {
        dismissLoading()
    }

    private fun dismissLoading() {
        if (isShowLoading) {
            when (activity) {
                is AppBaseActivity -> activity.dismissLoadingDialog()
                is AppBaseFragment -> activity.dismissLoadingDialog()
            }
        }
    }
}
