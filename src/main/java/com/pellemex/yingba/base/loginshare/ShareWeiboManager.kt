package com.pellemex.yingba.base.loginshare

import android.app.Activity
import android.graphics.Bitmap
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import com.sina.weibo.sdk.share.WebpageObject

/**
 * 微博分享：把网页（链接、标题、描述、缩略图）分享到微博，结果回调同 QQ 分享一样不做处理。
 */
object ShareWeiboManager : WbShareCallback {
    fun shareToWeibo(activity: Activity, url: String, title: String, desc: String, thumb: Bitmap?) {
        val webpage = WebpageObject()
        webpage.actionUrl = url
        webpage.title = title
        webpage.description = desc
        thumb?.let { webpage.setThumbImage(it) }
        WbShareHandler(activity).shareMessage(webpage, this)
    }

    override fun onWbShareSuccess() {
    }

    override fun onWbShareFail() {
    }
}
