package com.app.common.api.interceptor

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 用于 retryWhen：网络错误（IOException）时隔 1 秒重试，最多 3 次；其他错误直接结束。
 */
class RetryWhenNetError : Function<Observable<out Throwable>, ObservableSource<*>> {
    /**
     * Kept on the instance and never reset, so each request chain needs a new instance.
     */
    private var retryCount = 0

    /**
     * At most four attempts, each retry coming one second after the previous failure.
     */
    override fun apply(errors: Observable<out Throwable>): ObservableSource<*> =
        errors.flatMap { e: Throwable ->
            if (e is IOException && ++retryCount <= MAX_RETRY) Observable.timer(DELAY_MS, TimeUnit.MILLISECONDS)
            else Observable.error<Long>(e)
        }

    companion object {
        private const val MAX_RETRY = 3
        private const val DELAY_MS = 1000L
    }
}
