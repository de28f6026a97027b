package com.app.common.rxbus2

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.PublishProcessor

/**
 * 事件总线：post 的事件在主线程交给所有 toFlowable() 的订阅者。
 */
object RxBus {
    /**
     * Serialized so post may be called from any thread.
     */
    private val bus = PublishProcessor.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    /**
     * Buffering keeps a busy main thread from failing the stream. Subscribers see only events
     * posted after they subscribe.
     */
    fun toFlowable(): Flowable<Any> = bus.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread())
}
