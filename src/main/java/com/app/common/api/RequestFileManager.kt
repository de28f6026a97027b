package com.app.common.api

import com.app.common.api.download.FileDownLoadObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * 文件下载：在 io 线程把 url 写到 file，结果在主线程交给 observer；
 * progress(已下载字节, 总字节, 是否完成) 在下载线程回调，总字节未知时为 -1。
 */
object RequestFileManager {
    private val client by lazy { OkHttpClient() }

    fun downloadFile(url: String, file: File, observer: FileDownLoadObserver<File>, progress: (Long, Long, Boolean) -> Unit): Disposable =
        Observable.fromCallable {
            // use closes the response on success or failure.
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                // Thrown here, it reaches the observer's onDownLoadFail on the main thread.
                if (!response.isSuccessful || body == null) throw IOException("下载失败：${response.code()}")
                val total = body.contentLength()
                // Creates any missing folders; an existing file is overwritten.
                file.parentFile?.mkdirs()
                var read = 0L
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            val count = input.read(buffer)
                            if (count < 0) break
                            output.write(buffer, 0, count)
                            read += count
                            // Called once per chunk of up to 8 KB.
                            progress(read, total, false)
                        }
                    }
                }
                // Sent once after the streams are closed, so the file is complete by then.
                progress(read, total, true)
                file
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
}
