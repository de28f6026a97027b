package com.app.common.api.interceptor

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 把每个请求的返回体文本交给 resultBlock 查看，返回体原样向下传。
 */
open class BaseInterceptor(private val resultBlock: (result: String, request: Request) -> Unit) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // peekBody copies without consuming, so the caller still reads the full body; text past
        // the limit is cut off.
        resultBlock(response.peekBody(MAX_PEEK).string(), request)
        return response
    }

    companion object {
        private const val MAX_PEEK = 1024L * 1024
    }
}
