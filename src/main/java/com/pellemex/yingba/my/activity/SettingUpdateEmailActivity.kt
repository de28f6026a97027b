package com.pellemex.yingba.my.activity

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.extensions.isEmailExt
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.constant.ImageCodeHandler
import com.pellemex.yingba.base.data.UserData
import kotlinx.android.synthetic.main.my_activity_setting_updateemail.*

/**
 * 设置-邮箱：带 email 时验证当前邮箱（validate_email），否则换绑新邮箱（changeemail）
 */
@Route(path = "/my/setting_updateEmail")
class SettingUpdateEmailActivity : BaseActivity() {
    // When non-null, the page verifies this bound address and the email field is locked to it.
    private var mBindEmail: String? = null

    override fun bindLayout(): Int = R.layout.my_activity_setting_updateemail

    override fun initView() {
        mBindEmail = intent.getStringExtra("email")
        mBindEmail?.let {
            topView.setTitle("验证邮箱")
            edtEmail.setText(it)
            // Locking the field keeps the submitted email equal to the one passed in.
            edtEmail.isEnabled = false
        }
    }

    override fun initData() {
        imgHandler = ImageCodeHandler(this, tvGetCode)
    }

    override fun initListener() {
        super.initListener()
        tvGetCode.setOnClickExtNoFast {
            val email = edtEmail.text.trim().toString()
            // Checked locally first, so a malformed address never reaches the code request.
            if (!email.isEmailExt()) {
                App.toast.info("邮箱格式不正确")
                return@setOnClickExtNoFast
            }
            RequestManager.instanceApi.canVerification(email, UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<Any>>(this) {
                    override fun onNext(t: BaseBean<Any>) {
                        App.toast.success("邮箱验证码发送成功")
                        // The countdown on tvGetCode starts only after the server reports the code
                        // as sent.
                        imgHandler.sendEmptyMessage(timing)
                    }
                })
        }

        topView.setRightTxtClickListener {
            val email = edtEmail.text.trim().toString()
            val code = edtCode.text.trim().toString()
            // The email is checked before the code, so only the first problem is reported.
            if (!email.isEmailExt()) {
                App.toast.info("邮箱格式不正确")
            } else if (code.isBlank()) {
                App.toast.info("请输入验证码")
            } else {
                val api = RequestManager.instanceApi
                (if (mBindEmail == null) api.mySettingUpdateEmail(email, code, UserData.token) else api.mySettingBinddingEmail(email, code, UserData.token))
                    .compose(DefaultTransformer.create())
                    .subscribe(object : ApiSubscriber<BaseBean<Any>>(this, true) {
                        override fun onNext(t: BaseBean<Any>) {
                            App.toast.success("修改成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
            }
        }
    }
}
