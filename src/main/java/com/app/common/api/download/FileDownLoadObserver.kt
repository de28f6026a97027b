package com.app.common.api.download

import io.reactivex.observers.DisposableObserver

/**
 * 下载结果：成功交给 onDownLoadSuccess，失败交给 onDownLoadFail。
 */
abstract class FileDownLoadObserver<T> : DisposableObserver<T>() {

    abstract fun onDownLoadSuccess(t: T)

    abstract fun onDownLoadFail(throwable: Throwable)

    override fun onNext(t: T) = onDownLoadSuccess(t)

    override fun onError(e: Throwable) = onDownLoadFail(e)

    /**
     * The result arrives in onNext, so completion needs no extra callback.
     */
    override fun onComplete() {}
}
