package com.pellemex.yingba.login.activity

import android.app.Activity
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.extensions.getAndroidID
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.json.GsonConvert
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.CodeError
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.bean.UserInfo
import com.pellemex.yingba.base.constant.ImageCodeHandler
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.GeetestUtil
import com.pellemex.yingba.base.utils.HxUtils
import com.pellemex.yingba.base.utils.StringValidator
import kotlinx.android.synthetic.main.log_activity_login.*

/**
 * 登录、注册：手机号+密码登录，手机号+短信验证码+密码注册；成功后保存用户、登录环信，返回 RESULT_OK
 */
@Route(path = "/login/log")
class LoginActivity : BaseActivity() {
    // false means login mode. The right-text toggle flips it and the when-chain in btnLogin reads
    // it.
    private var mIsRegister = false

    override fun bindLayout(): Int = R.layout.log_activity_login

    override fun initView() {
        // Prefills the last saved phone. This includes a number changed on the settings page,
        // which writes UserData.phone.
        edtPhone.setText(UserData.phone)
    }

    override fun initData() {
        imgHandler = ImageCodeHandler(this, tvGetCode)
    }

    override fun initListener() {
        super.initListener()
        // 右上角切换登录 / 注册
        topView.setRightTxtClickListener {
            // Title, right text, button label and the code row all follow from this flag. Keep
            // them changing together.
            mIsRegister = !mIsRegister
            val title = if (mIsRegister) "注册" else "登录"
            topView.setTitle(title)
            topView.setRightTxt(if (mIsRegister) "登录" else "注册")
            btnLogin.text = title
            llCode.visibility = if (mIsRegister) View.VISIBLE else View.GONE
        }

        // setOnClickExtNoFast is used so quick repeated taps don't start several verifications.
        tvGetCode.setOnClickExtNoFast {
            val phone = edtPhone.text.trim().toString()
            // An empty phone is rejected here, before the verification step and the SMS request
            // are started.
            if (phone.isBlank()) {
                App.toast.info("请输入手机号")
                return@setOnClickExtNoFast
            }
            // flag 0：注册验证码
            GeetestUtil.verification(this, RequestManager.BASE_URL + "api/sms/sms_app_send", hashMapOf("phone" to phone, "flag" to "0"),
                callbackSuc = { code, msg ->
                    App.toast.success(msg)
                    if (code == CodeError.SMS_SEND_SUC) imgHandler.sendEmptyMessage(timing)
                },
                isImgVirifyReqUrl = true)
        }

        tvForgetPwd.setOnClickExtNoFast {
            ARouter.getInstance().build("/login/forget_pwd").navigation()
        }

        // The checks run in order, so the first failing one decides which toast is shown.
        btnLogin.setOnClickExtNoFast {
            val phone = edtPhone.text.trim().toString()
            val pwd = edtPwd.text.toString()
            val code = edtCode.text.trim().toString()
            when {
                phone.isBlank() -> App.toast.info("请输入手机号")
                pwd.isBlank() -> App.toast.info("请输入密码")
                // Login stops here and needs only a non-blank phone and password. The code and
                // password-format checks below apply only to registration.
                !mIsRegister -> login(phone, pwd)
                code.isBlank() -> App.toast.info("请输入验证码")
                !StringValidator.isPassword(pwd) -> App.toast.info("密码格式不正确，请输入6至12位数字或字母")
                else -> register(phone, code, pwd)
            }
        }
    }

    private fun login(phone: String, pwd: String) {
        // The raw body is parsed into BaseBean<UserInfo> before DefaultTransformer sees it,
        // because the generic type must be given to GsonConvert explicitly.
        RequestManager.instanceApi.login(phone, pwd, 1)
            .map { GsonConvert.jsonToBean<BaseBean<UserInfo>>(it.string(), BaseBean::class.java, UserInfo::class.java) }
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<UserInfo>>(this, true) {
                // data!! throws if a success response carries no data.
                override fun onNext(t: BaseBean<UserInfo>) = onLogin(t.data!!)
            })
    }

    private fun register(phone: String, code: String, pwd: String) {
        // The last argument is the SMS code, sent together with this device's Android ID.
        RequestManager.instanceApi.register("", phone, pwd, App.instance.getAndroidID(), 0, code)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<UserInfo>>(this, true) {
                override fun onNext(t: BaseBean<UserInfo>) = onLogin(t.data!!)
            })
    }

    // Shared by login and register. All user fields are stored before the Hx login and RESULT_OK,
    // so the caller sees a complete UserData.
    private fun onLogin(info: UserInfo) {
        UserData.userInfoBean = info
        // A null token is stored as "" so that UserData.token is never null.
        UserData.token = info.accessToken ?: ""
        // Records when this token was obtained, in epoch milliseconds.
        UserData.tokenTimeCreate = System.currentTimeMillis()
        UserData.id = info.user.id
        UserData.phone = info.user.phone
        UserData.username = info.user.username
        UserData.hxName = info.user.hxName
        HxUtils.loginHxChat(info.user.hxName, info.user.hxPwd)
        App.toast.success("登录成功")
        setResult(Activity.RESULT_OK)
        finish()
    }
}
