package com.app.common.api

import android.content.Context
import com.app.common.base.AppBaseActivity
import com.app.common.logger.Logger
import com.app.common.view.ToastX
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * 订阅接口请求：activity 为 AppBaseActivity 且 isShowLoading 时请求期间显示加载框；
 * isShowErrorToast 时失败提示错误信息；失败总会写日志，再交给 onError。
 */
fun <T> Observable<T>.subscribeExtApi(
    onNext: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null,
    onSubscribe: ((Disposable) -> Unit)? = null,
    activity: Context? = null,
    isShowLoading: Boolean = false,
    isShowErrorToast: Boolean = false
): Disposable {
    // Any other context shows no dialog.
    val loading = if (isShowLoading) activity as? AppBaseActivity else null
    // doFinally dismisses on completion, on error and on disposal alike.
    return doOnSubscribe { loading?.showLoadingDialog() }
        .doFinally { loading?.dismissLoadingDialog() }
        .subscribe(Consumer { onNext(it) }, Consumer { e ->
            Logger.e("subscribeExtApi#onError=$e")
            // The toast needs a non-null context; having an error consumer at all keeps failures
            // away from RxJava's global error handler.
            if (isShowErrorToast && activity != null) ToastX(activity).netError(e)
            onError?.invoke(e)
        }, Action { onComplete?.invoke() }, Consumer { onSubscribe?.invoke(it) })
}

/**
 * 只处理结果的写法，也用于尾随 lambda：subscribeExtApi { }。
 */
fun <T> Observable<T>.subscribeExtApi(onNext: (T) -> Unit): Disposable = subscribeExtApi(onNext, null)
