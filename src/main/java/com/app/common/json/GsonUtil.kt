package com.app.common.json

import com.google.gson.Gson

/**
 * Gson 的简单封装。
 */
class GsonUtil {
    /**
     * One Gson per GsonUtil; Dao builds a new GsonUtil on every read and write.
     */
    private val gson = Gson()

    fun toJson(obj: Any?): String = gson.toJson(obj)

    fun <T> fromJson(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
