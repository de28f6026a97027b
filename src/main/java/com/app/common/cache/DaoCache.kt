package com.app.common.cache

import com.app.common.json.GsonConvert
import com.app.common.json.GsonUtil
import com.app.common.objectbox.ObjectBoxInit
import com.app.common.objectbox.bean.CacheInfoBean
import com.app.common.objectbox.bean.CacheInfoBean_
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * ObjectBox 缓存：每个 key 一条 CacheInfoBean，数据存为 JSON。在 io 线程读写，结果回到主线程。
 * 数据库不可用、key 或数据为 null 时 put 不写入；没有数据时 get 不发出数据直接完成。
 */
object DaoCache {

    /**
     * Nothing is written until the result is subscribed.
     */
    fun put(key: String?, data: Any?): Observable<Boolean> = io {
        val box = ObjectBoxInit.boxStore?.boxFor(CacheInfoBean::class.java)
        if (box == null || key == null || data == null) {
            Observable.empty()
        } else {
            // Reuses the key's row, so each key keeps a single row.
            val bean = find(key) ?: CacheInfoBean(key = key)
            bean.data = GsonUtil().toJson(data)
            // Refreshed on every write.
            bean.timeCreate = System.currentTimeMillis()
            box.put(bean)
            Observable.just(true)
        }
    }

    fun <T> getBean(key: String, clazz: Class<T>): Observable<T> = io {
        val json = find(key)?.data
        if (json == null) Observable.empty() else Observable.just(GsonUtil().fromJson(json, clazz))
    }

    /**
     * The element class is passed separately because List<T> carries no T at runtime.
     */
    fun <T> getBeanList(key: String?, clazz: Class<T>): Observable<List<T>> = io {
        val json = key?.let { find(it) }?.data
        if (json == null) Observable.empty()
        else Observable.just(GsonConvert.jsonToBean<List<T>>(json, List::class.java, clazz))
    }

    private fun find(key: String): CacheInfoBean? = ObjectBoxInit.boxStore?.boxFor(CacheInfoBean::class.java)
        ?.query()?.equal(CacheInfoBean_.key, key)?.build()?.findFirst()

    /**
     * defer runs the block on the io thread at subscribe time, not at call time.
     */
    private fun <T> io(block: () -> Observable<T>): Observable<T> =
        Observable.defer(block).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
