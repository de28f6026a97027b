/*
 * Builds three Retrofit instances over one base address, each on its own OkHttp client that
 * differs only in how CommonInterceptor edits requests: query parameters only, accessToken header
 * plus parameters, or header alone. The companion exposes one lazily built RequestManager and
 * typed service getters that pick among them. Every request passes CommonInterceptor, which may
 * also move WeChat calls to the host from yingba.wechat, before SealAccountInterceptor.
 */
package com.pellemex.yingba.base.api

import com.pellemex.yingba.base.api.interceptor.SealAccountInterceptor
import com.pellemex.yingba.base.data.UserData
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RequestManager {
    private val retrofit: Retrofit
    private val retrofitToken: Retrofit
    private val retrofitTokenNoParams: Retrofit

    /**
     * The nested object defers building the clients until first access, and JVM class
     * initialisation runs that build only once, even across threads.
     */
    private object SingletonHolder {
        val INSTANCE = RequestManager()
    }

    companion object {
        /** 后台地址，运行和测试时用系统属性 yingba.server 指向本机的服务。 */
        val BASE_URL: String = System.getProperty("yingba.server", "https://api.example/")

        /** 微信登录接口（api.weixin.qq.com）的替身地址：运行和测试时用系统属性 yingba.wechat 指向本机，未设置时照旧访问微信。 */
        val WECHAT_URL: HttpUrl? = System.getProperty("yingba.wechat")?.let { HttpUrl.parse(it) }

        /**
         * JvmName keeps this getter from clashing on the JVM with the explicit getInstance()
         * below; the other renamed getters follow the same rule.
         */
        @get:JvmName("instanceValue")
        val instance: RequestManager
            get() = SingletonHolder.INSTANCE

        fun getInstance(): RequestManager = instance

        fun getInstanceApi(): ApiService = instanceApi

        fun getInstanceResume(): ApiServiceResume = instanceResume

        fun getInstanceChat(): ApiServiceChat = instanceChat


        /**
         * Each read calls Retrofit.create again and returns a fresh proxy; ApiService uses the
         * client without the token, while resume and chat use the token client.
         */
        @get:JvmName("instanceApiValue")
        val instanceApi: ApiService
            get() = SingletonHolder.INSTANCE.createService(ApiService::class.java)

        @get:JvmName("instanceResumeValue")
        val instanceResume: ApiServiceResume
            get() = SingletonHolder.INSTANCE.createServiceWithToken(ApiServiceResume::class.java)
        //聊天接口
        @get:JvmName("instanceChatValue")
        val instanceChat: ApiServiceChat
            get() = SingletonHolder.INSTANCE.createServiceWithToken(ApiServiceChat::class.java)
        /**
         * Sends the token header but none of the ver, channelVer and os parameters.
         */
        val instanceTokenNoParams: ApiServiceResume
            get() = SingletonHolder.INSTANCE.createServiceWithNoParams(ApiServiceResume::class.java)
    }


    fun <T> createService(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }

    fun <T> createServiceWithToken(clazz: Class<T>): T {
        return retrofitToken.create(clazz)
    }

    fun <T> createServiceWithNoParams(clazz: Class<T>): T {
        return retrofitTokenNoParams.create(clazz)
    }

    /**
     * Each client gets a 10 000 ms connect timeout. Retrofit rejects a base URL whose path lacks a
     * trailing slash, so any yingba.server value must end with one.
     */
    init {
        var clientBuilder = OkHttpClient.Builder()
        clientBuilder.connectTimeout((10 * 1000).toLong(), TimeUnit.MILLISECONDS)
        clientBuilder.addInterceptor(CommonInterceptor())
        clientBuilder.addInterceptor(SealAccountInterceptor())
        val client = clientBuilder.build()
        retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

        var clientTokenBuilder = OkHttpClient.Builder()
        clientTokenBuilder.connectTimeout((10 * 1000).toLong(), TimeUnit.MILLISECONDS)
        clientTokenBuilder.addInterceptor(CommonInterceptor(true, true))
        clientTokenBuilder.addInterceptor(SealAccountInterceptor())
        val clientToken = clientTokenBuilder.build()
        retrofitToken = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(clientToken)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()


        var clientTokenNoParamsBuilder = OkHttpClient.Builder()
        clientTokenNoParamsBuilder.connectTimeout((10 * 1000).toLong(), TimeUnit.MILLISECONDS)
        clientTokenNoParamsBuilder.addInterceptor(CommonInterceptor(true, false))
        clientTokenNoParamsBuilder.addInterceptor(SealAccountInterceptor())
        val clientTokenNoParams = clientTokenNoParamsBuilder.build()
        retrofitTokenNoParams = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(clientTokenNoParams)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    }

    /**
     * isToken adds the accessToken header and isParams appends the fixed query parameters; the
     * defaults give the client used for ApiService.
     */
    private inner class CommonInterceptor @JvmOverloads constructor(var isToken: Boolean = false, var isParams: Boolean = true) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val originalHttpUrl = original.url()
            val url: HttpUrl
            val urlBuilder = originalHttpUrl.newBuilder()
            // Only the scheme, host and port are swapped, so path and query survive; if
            // yingba.wechat is unset or HttpUrl.parse rejects it, requests go out unchanged.
            if (WECHAT_URL != null && originalHttpUrl.host() == "api.weixin.qq.com") {
                urlBuilder.scheme(WECHAT_URL.scheme()).host(WECHAT_URL.host()).port(WECHAT_URL.port())
            }
            if (isParams) {
                // addQueryParameter appends rather than replaces, so a URL that already carries
                // ver ends up with two.
                urlBuilder.addQueryParameter("ver", "4")
                urlBuilder.addQueryParameter("channelVer", "app_1.0.3")
                urlBuilder.addQueryParameter("os", "1")
            }
            url = urlBuilder
                    .build()
            val requestBuilder = original.newBuilder()
            if (isToken) {
                requestBuilder.addHeader("accessToken", UserData.getToken())
            }
            val urlRequestBuilder = requestBuilder
                    .url(url)
            val request = urlRequestBuilder.build()
            // OkHttp runs application interceptors in the order they were added, so
            // SealAccountInterceptor receives this rewritten request.
            val response = chain.proceed(request)
            return response
        }
    }
}
