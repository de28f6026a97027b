package com.pellemex.yingba.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pellemex.yingba.base.loginshare.bean.WxBean
import org.greenrobot.eventbus.EventBus

/**
 * 微信回调页：授权成功时把授权码以 WxBean 发给绑定页
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Intents that are not WeChat callbacks close the page at once. Otherwise onReq or onResp
        // runs.
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // Only a successful auth response is posted. Cancelled, denied and other responses just
        // close the page.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(WxBean(resp.code))
        }
        finish()
    }
}
