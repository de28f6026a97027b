/*
 * Runs the mobile branch of password recovery. Tapping the get-code view reads the phone and asks
 * the server whether it belongs to an account. Only a registered phone gets an SMS code through
 * GeetestUtil, and a successful send starts imgHandler's countdown. The top bar's right text then
 * submits the stored phone with the typed code. A verified pair opens the new-password route,
 * carrying the returned BasicInfo, the phone and the code.
 */
package com.pellemex.yingba.login.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.api.ApiException
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.CodeError
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.constant.ImageCodeHandler
import com.pellemex.yingba.base.utils.GeetestUtil
import com.pellemex.yingba.login.bean.BasicInfo
import kotlinx.android.synthetic.main.log_activity_forget_pwd_mobile.*

/**
 *@describe  手机忘记密码
 */
@Route(path = "/login/forget_pwd_mobile")
class ForgetPwdMobileActivity : BaseActivity() {
    // Set only when the get-code view is tapped. Confirming before that reports a missing phone,
    // and later edits to edtPhone go unseen until the next tap.
    private var mPhone: String = ""
    private var mCode: String = ""

    override fun bindLayout(): Int {
        return R.layout.log_activity_forget_pwd_mobile
    }

    override fun initData() {
        // Built here because sendCode posts to imgHandler after a successful send; tvGetCode is
        // the view it is given.
        imgHandler = ImageCodeHandler(this, tvGetCode)
    }

    override fun initListener() {
        super.initListener()
        tvGetCode.setOnClickExtNoFast {
            mPhone = edtPhone.text.trim().toString()
            if (mPhone.isBlank()) {
                App.toast.info("请输入手机号")
            } else {
                checkPhone(mPhone)
            }
        }

        topView.setRightTxtClickListener {
            // Unlike the phone, the code is read fresh from edtCode on every confirm.
            mCode = edtCode.text.trim().toString()
            if (mPhone.isBlank()) {
                App.toast.info("请输入手机号")
            } else if (mCode.isBlank()) {
                App.toast.info("请输入验证码")
            } else {
                verifyCode(mPhone, mCode)
            }
        }
    }

    private fun checkPhone(phone: String) {
        RequestManager.instance.createService(ApiService::class.java)
            .checkAccount(phone)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<Any>>(this@ForgetPwdMobileActivity) {
                override fun onNext(t: BaseBean<Any>) {
                    // ACCOUNT_REG is the only result code that leads to sending an SMS; any other
                    // code shows the not-registered toast.
                    if (t.code == CodeError.ACCOUNT_REG) {
                        sendCode(phone)
                    } else {
                        App.toast.error("手机号未注册")
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e) {
                        // The same result code can also arrive as an ApiException, so the branch
                        // is repeated here. Errors of other types get no handling beyond
                        // super.onError.
                        if (e is ApiException) {
                            if (e.code == CodeError.ACCOUNT_REG) {
                                sendCode(phone)
                            } else {
                                App.toast.error("手机号未注册")
                            }
                        }
                    }
                }
            })
    }

    fun sendCode(phone: String) {
        // The phone and a fixed flag of "1" are the parameters GeetestUtil sends to the
        // sms_app_send URL.
        val map = hashMapOf(
            "phone" to phone,
            "flag" to "1"
        )

        GeetestUtil.verification(this, RequestManager.BASE_URL + "api/sms/sms_app_send", map,
            callbackSuc = { code, msg ->
                App.toast.success(msg)
                // start the resend countdown only when the SMS was sent
                when (code) {
                    CodeError.SMS_SEND_SUC -> {
                        imgHandler.sendEmptyMessage(timing)
                    }
                }
            },
            isImgVirifyReqUrl = true
        )
    }

    private fun verifyCode(phone: String, code: String) {
        RequestManager.getInstanceApi().verifyCode(phone, code)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<BasicInfo>>(this@ForgetPwdMobileActivity) {
                override fun onNext(result: BaseBean<BasicInfo>) {
                    // Forwards result.data together with the phone and code that were just
                    // verified, under the keys shown, to the new-password route.
                    ARouter.getInstance()
                        .build("/login/forget_pwd_new")
                        .withObject("forgetUserInfo", result.data)
                        .withString("forgetPhone", phone)
                        .withString("forgetPhoneCode", code)
                        .navigation()
                }
            })
    }
}
