package com.app.common.save

import com.app.common.json.GsonUtil
import com.orhanobut.hawk.Hawk
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 按 key 持久保存一个 bean 的委托（Hawk 存 JSON，需先 Hawk.init）。未保存过时返回 default。
 */
class Dao<T>(private val clazz: Class<T>, private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Every read goes to Hawk and parses again; stored JSON "null" also falls back to default.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        Hawk.get<String>(key)?.let { GsonUtil().fromJson(it, clazz) } ?: default

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Writing null stores "null", which reads back as default.
        Hawk.put(key, GsonUtil().toJson(value))
    }
}
