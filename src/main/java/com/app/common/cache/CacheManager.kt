package com.app.common.cache

import io.reactivex.Observable

/**
 * 两级缓存：先内存（MemoryCache），再数据库（DaoCache）。
 */
object CacheManager {

    /**
     * Emits true for the memory write, then for the database write.
     */
    fun put(key: String, data: Any): Observable<Boolean> = MemoryCache.put(key, data).concatWith(DaoCache.put(key, data))

    /**
     * The database is read only on a memory miss.
     */
    fun <T> getBean(key: String, clazz: Class<T>): Observable<T> =
        MemoryCache.getBean(key, clazz).switchIfEmpty(DaoCache.getBean(key, clazz))

    fun getString(key: String): Observable<String> = getBean(key, String::class.java)
}
