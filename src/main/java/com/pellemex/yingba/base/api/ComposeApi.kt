/*
 * Subscribes and unsubscribes on the IO scheduler, delivers on the Android main thread, and turns
 * an item whose code fails CodeError.isSuc into an ApiException error.
 */
package com.pellemex.yingba.base.api

import com.app.common.api.ApiException
import com.app.common.json.GsonUtil
import com.pellemex.yingba.base.BaseBean
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 默认线程调度
 */
fun <T> composeDefault(): ObservableTransformer<T, T> =
        ObservableTransformer {
            it.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Items that are not a BaseBean keep 12000 and an empty message, so their fate
                // rests on CodeError.isSuc(12000) alone.
                var code = 12000
                var msg = ""
                if (it is BaseBean<*>) {
                    code = it.code
                    msg = it.msg
                }
                if (!CodeError.isSuc(code)) {
                    throw ApiException(code, msg, GsonUtil().toJson(it))
                }
                it
            }
        }
