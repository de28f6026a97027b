package com.pellemex.yingba.base.loginshare

import android.graphics.Bitmap
import com.pellemex.yingba.base.App
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信分享：启动时注册应用，分享网页到会话（scene 0）或朋友圈（scene 1）。
 */
object ShareWechatManager {
    private const val APP_ID = "YOUR_WECHAT_APP_ID"
    private val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(App.instance, APP_ID, true) }

    fun regWechat() {
        api.registerApp(APP_ID)
    }

    fun shareToWechat(scene: Int, url: String, title: String, desc: String, thumb: Bitmap?) {
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = desc
        thumb?.let { message.setThumbImage(it) }
        val req = SendMessageToWX.Req()
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = if (scene == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }
}
