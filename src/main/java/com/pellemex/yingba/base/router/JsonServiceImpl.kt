package com.pellemex.yingba.base.router

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * ARouter 的对象序列化服务（/service/json）：withObject 传参与 @Autowired 注入对象都经它用 Gson 转换。
 */
@Route(path = "/service/json")
class JsonServiceImpl : SerializationService {
    private val mGson = Gson()

    override fun init(context: Context) {
    }

    override fun <T> json2Object(input: String, clazz: Class<T>): T = mGson.fromJson(input, clazz)

    override fun object2Json(instance: Any): String = mGson.toJson(instance)

    override fun <T> parseObject(input: String, clazz: Type): T = mGson.fromJson(input, clazz)
}
