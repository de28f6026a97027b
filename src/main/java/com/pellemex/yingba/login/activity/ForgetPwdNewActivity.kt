package com.pellemex.yingba.login.activity

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.utils.StringValidator
import kotlinx.android.synthetic.main.log_activity_forget_pwd_new.*

/**
 * 手机找回密码第二步：验证码通过后设置新密码，完成后回到登录页
 */
@Route(path = "/login/forget_pwd_new")
class ForgetPwdNewActivity : BaseActivity() {

    // The top bar's right text is this page's submit button.
    override fun bindLayout(): Int = R.layout.log_activity_forget_pwd_new

    override fun initListener() {
        super.initListener()
        topView.setRightTxtClickListener {
            val pwd = edtPwd.text.toString()
            when {
                // The two entries are compared before the format check. A mismatch is reported
                // even when both entries are also badly formatted.
                pwd != edtPwdSure.text.toString() -> App.toast.info("2次密码输入不一致")
                !StringValidator.isPassword(pwd) -> App.toast.info("密码格式不正确，请输入6至12位数字或字母")
                else -> updatePwd(intent.getStringExtra("forgetPhone"), pwd, intent.getStringExtra("forgetPhoneCode"))
            }
        }
    }

    // phone and code come from the previous step's extras "forgetPhone" and "forgetPhoneCode".
    private fun updatePwd(phone: String, pwd: String, code: String) {
        RequestManager.instanceApi.updatePwdByPhone(phone, pwd, code)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<Any>>(this, true) {
                override fun onNext(t: BaseBean<Any>) {
                    App.toast.success("修改成功")
                    // 回到已打开的登录页（关闭找回密码的各页），没有则新开
                    ARouter.getInstance().build("/login/log")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .navigation()
                    // Finish explicitly so this page closes even when no login page was on the
                    // stack and a new one was opened.
                    finish()
                }
            })
    }
}
