package com.app.common.api.util

import com.app.common.cache.MemoryCache
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.BehaviorSubject

/**
 * 页面发出 event 时结束请求。
 */
fun <T> composeLife(event: LifeCycleEvent, subject: BehaviorSubject<LifeCycleEvent>): ObservableTransformer<T, T> =
    ObservableTransformer { it.takeUntil(subject.filter { e -> e == event }) }

/**
 * isCache 时先发出内存里 key 下的上次结果，再发出请求结果；isSave 时把请求结果存到 key 下。
 */
inline fun <reified T> composeCache(isCache: Boolean, key: String, isSave: Boolean): ObservableTransformer<T, T> =
    ObservableTransformer { upstream ->
        val request = if (isSave) upstream.doOnNext { MemoryCache.put(key, it as Any).subscribe() } else upstream
        // The cached value is emitted first, then the request result; with nothing cached, only
        // the request emits. Reified T supplies the class.
        if (isCache) MemoryCache.getBean(key, T::class.java).concatWith(request) else request
    }
