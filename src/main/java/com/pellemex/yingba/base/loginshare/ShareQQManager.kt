/*
 * Shares a web link to QQ through the Tencent SDK. shareToQQ builds a default-type share Bundle
 * from the title, summary, target URL and image URL, then sends it with this singleton as the
 * result listener, whose callbacks do nothing.
 */
package com.pellemex.yingba.base.loginshare

import android.app.Activity
import android.os.Bundle
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.pellemex.yingba.base.App

object ShareQQManager:IUiListener {
    private var mQQApiId : String = "YOUR_QQ_APP_ID"
    private lateinit var mTencent : Tencent
    fun shareToQQ(mActivity : Activity, url : String, title : String, description : String, imageUrl : String = "http://images.example/banner/default_share.png") {
        val bundle = Bundle()
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title)
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, description)
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl)
        // A new Tencent instance is created on every call, so the lateinit field is always set
        // before the share below uses it.
        mTencent = Tencent.createInstance(mQQApiId,App.instance)
        mTencent.shareToQQ (mActivity, bundle, this)
    }
    override fun onComplete(p0: Any?) {

    }

    override fun onCancel() {
    }

    override fun onError(p0: UiError?) {

    }
}
