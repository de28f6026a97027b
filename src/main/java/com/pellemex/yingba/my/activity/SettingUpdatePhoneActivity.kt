package com.pellemex.yingba.my.activity

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.CodeError
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.constant.ImageCodeHandler
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.GeetestUtil
import kotlinx.android.synthetic.main.my_activity_setting_updatephone.*

/**
 * 设置-修改手机号：新手机号收短信验证码后提交
 */
@Route(path = "/my/setting_updatePhone")
class SettingUpdatePhoneActivity : BaseActivity() {

    // Callers pass "isRegin" to pick which SMS template the new number receives.
    override fun bindLayout(): Int = R.layout.my_activity_setting_updatephone

    override fun initData() {
        imgHandler = ImageCodeHandler(this, tvGetCode)
    }

    override fun initListener() {
        super.initListener()
        tvGetCode.setOnClickExtNoFast {
            val phone = edtPhone.text.trim().toString()
            if (phone.isBlank()) {
                App.toast.info("请输入手机号")
                return@setOnClickExtNoFast
            }
            // isRegin：新号码按注册验证码发送（flag 0）
            val flag = if (intent.getBooleanExtra("isRegin", false)) "0" else "1"
            GeetestUtil.verification(this, RequestManager.BASE_URL + "api/sms/sms_app_send", hashMapOf("phone" to phone, "flag" to flag),
                callbackSuc = { code, msg ->
                    App.toast.success(msg)
                    if (code == CodeError.SMS_SEND_SUC) imgHandler.sendEmptyMessage(timing)
                },
                isImgVirifyReqUrl = true)
        }

        topView.setRightTxtClickListener {
            val phone = edtPhone.text.trim().toString()
            val code = edtCode.text.trim().toString()
            // Only non-blank checks are made locally. The server validates the number and the
            // code.
            when {
                phone.isBlank() -> App.toast.info("请输入手机号")
                code.isBlank() -> App.toast.info("请输入验证码")
                else -> RequestManager.instanceApi.mySettingUpdatePhone(phone, code, UserData.token)
                    .compose(DefaultTransformer.create())
                    .subscribe(object : ApiSubscriber<BaseBean<String>>(this, true) {
                        override fun onNext(t: BaseBean<String>) {
                            // Stored only after the server accepts the change, so the login page's
                            // prefill uses the new number.
                            UserData.phone = phone
                            App.toast.success("修改成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
            }
        }
    }
}
