package com.app.common.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 带一层泛型的 JSON 转换，如 Outer<Inner>。
 */
object GsonConvert {
    /**
     * For example, outer List::class.java with inner User::class.java reads List<User>.
     */
    fun <T> jsonToBean(json: String?, outer: Class<*>, inner: Class<*>): T =
        Gson().fromJson(json, TypeToken.getParameterized(outer, inner).type)
}
