/*
 * Does the same scheduling and result-code check as composeDefault, but as a class whose instance
 * is handed to compose; the check runs on the main thread after observeOn.
 */
package com.pellemex.yingba.base.api

import com.app.common.api.ApiException
import com.app.common.json.GsonUtil
import com.pellemex.yingba.base.BaseBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 默认调度
 */
class DefaultTransformer<T> : ObservableTransformer<T, T> {
    companion object {
        /**
         * The class holds no state, so each new instance behaves the same.
         */
        fun <T> create(): DefaultTransformer<T> {
            return DefaultTransformer()
        }
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {

        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    var code = 12000
                    var msg = ""
                    if (it is BaseBean<*>) {
                        code = it.code
                        msg = it.msg
                    }
                    // Throwing inside map makes RxJava end the stream with onError, carrying the
                    // whole item serialized to JSON.
                    if (!CodeError.isSuc(code)) {
                        throw ApiException(code, msg, GsonUtil().toJson(it))
                    }
                    it
                }

    }
}
