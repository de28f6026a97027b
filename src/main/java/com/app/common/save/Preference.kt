package com.app.common.save

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 委托：Int、Long、Boolean、String 直接保存，其他 Serializable（如 ArrayList、bean）
 * 序列化后以 Base64 字符串保存。未保存过时返回 defaultValue。
 */
class Preference<T>(context: Context, private val key: String, private val defaultValue: T, name: String = "default") :
    ReadWriteProperty<Any?, T> {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // The type of defaultValue, not of the stored value, picks the getter, and a null default
        // uses the serialized branch. Reading a key saved as another type throws
        // ClassCastException.
        when (defaultValue) {
            is Int -> getInt(key, defaultValue)
            is Long -> getLong(key, defaultValue)
            is Boolean -> getBoolean(key, defaultValue)
            is String -> getString(key, defaultValue)
            else -> getString(key, null)?.let { deserialize(it) } ?: defaultValue
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // apply() updates memory at once and writes to disk later.
        with(prefs.edit()) {
            // Float, lists and beans all go through serialize.
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is String -> putString(key, value)
                else -> putString(key, serialize(value as Serializable))
            }
        }.apply()
    }

    private fun serialize(obj: Serializable): String {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(obj) }
        // NO_WRAP here must match the decode in deserialize.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Corrupt data or a changed class gives null, so the getter returns defaultValue.
     */
    private fun deserialize(data: String): Any? = try {
        ObjectInputStream(ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP))).use { it.readObject() }
    } catch (e: Exception) {
        null
    }
}
