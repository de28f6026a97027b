package com.app.common.cache

import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

/**
 * 进程内缓存：按 key 保存对象本身。
 */
object MemoryCache {
    private val map = ConcurrentHashMap<String, Any>()

    /**
     * Nothing is stored until the result is subscribed.
     */
    fun put(key: String, data: Any): Observable<Boolean> = Observable.fromCallable {
        // Stores the reference itself, so later changes to the object show in the cache.
        map[key] = data
        true
    }

    /**
     * 没有 key 或类型不符时直接完成，不发出数据。
     */
    fun <T> getBean(key: String, clazz: Class<T>): Observable<T> = Observable.defer {
        val data = map[key]
        if (clazz.isInstance(data)) Observable.just(clazz.cast(data)!!) else Observable.empty()
    }
}
