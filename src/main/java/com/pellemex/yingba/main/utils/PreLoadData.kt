/*
 * Keeps one shared instance that caches the latest (success, data) pair per key and calls a single
 * listener per key. Callers register with addListenerPreData or read with getPreData, and
 * updateApk fills both.
 */
package com.pellemex.yingba.main.utils

import com.app.common.api.subscribeExtApi
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.composeDefault

// Holds preloaded results per key and notifies the registered listener once they arrive
class PreLoadData {
    companion object {
        const val PRE_UPDATEAPK = "updateApk"
        val instance: PreLoadData = Holder.INSTANCE
    }

    object Holder {
        val INSTANCE = PreLoadData()
    }

    var map: HashMap<String, (Pair<Boolean, Any?>) -> Unit> = HashMap()

    var mapValue: HashMap<String, Pair<Boolean, Any?>> = HashMap()

    fun addListenerPreData(key: String, callback: (Pair<Boolean, Any?>) -> Unit) {
        // A second registration under the same key replaces the first listener.
        map[key] = callback
    }

    fun getPreData(key:String):Pair<Boolean, Any?>?{
        return  mapValue[key]
    }

    fun updateApk(key: String) {
        RequestManager.instanceApi.updateApk(4)
            .compose(composeDefault())
            .subscribeExtApi(
                { t ->
                    map[key]?.invoke(Pair(true, t.data))
                    // The pair is cached after the listener runs, so a getPreData call inside that
                    // callback still sees the earlier pair or null.
                    mapValue[key] = Pair(true, t.data)
                },
                {
                    map[key]?.invoke(Pair(false, null))
                    mapValue[key] = Pair(false, null)
                })
    }
}
