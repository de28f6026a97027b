/*
 * Resets a password by email in two stages. The get-code button validates the address and asks the
 * server about the account through checkEmail. Only when the server answers with the ACCOUNT_REG
 * error does it run a Geetest check and then sendEmailCode, which posts to imgHandler. The top
 * bar's right text validates all four fields and calls updatePwd, which stores the new password in
 * UserData and opens the login route. The two stages share the mEmail field.
 */
package com.pellemex.yingba.login.activity

import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.api.ApiException
import com.app.common.extensions.isEmailExt
import com.app.common.extensions.isPasswordExtHalfAngle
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
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.GeetestUtil
import com.pellemex.yingba.base.view.EmailAutoCompleteTextView
import com.pellemex.yingba.base.view.TopView

@Route(path = "/login/forget_pwd_email")
class ForgetPwdEmailActivity : BaseActivity() {

    /**
     * These fields are overwritten from the inputs on every submit tap, so they hold only the
     * values read last.
     */
    private var mEmailCode = ""
    /**
     * The Geetest callback in checkEmail reads this field, so it must be set before checkEmail is
     * called, as the get-code handler does.
     */
    var mEmail : String = ""
    private var mPwd : String = ""
    private var mPwdSure : String = ""

    override fun bindLayout(): Int {
        return R.layout.log_activity_forget_pwd_email
    }

    override fun initData() {
        val tvCode = findViewById<TextView>(R.id.tvGetCode)
        // imgHandler is built around the get-code TextView here; sendEmailCode posts to it after a
        // code is sent.
        imgHandler = ImageCodeHandler(this, tvCode)
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener{
            mEmail = findViewById<EmailAutoCompleteTextView>(R.id.edtEmail).text.trim().toString()
            if (mEmail.isBlank()){
                App.toast.info("请输入邮箱")
                return@setOnClickListener
            }

            if (!mEmail.isEmailExt()){
                App.toast.info("邮箱格式不正确")
                return@setOnClickListener
            }
            checkEmail(mEmail)
        }

        findViewById<TopView>(R.id.topView).setRightTxtClickListener {
            mEmail = findViewById<EmailAutoCompleteTextView>(R.id.edtEmail).text.trim().toString()
            mEmailCode = findViewById<EditText>(R.id.edtCode).text.toString()
            mPwd = findViewById<EditText>(R.id.edtPwd).text.toString()
            mPwdSure = findViewById<EditText>(R.id.edtPwdSure).text.toString()

            // Checks run in a fixed order and stop at the first failure with a toast. For example,
            // a matching pair "abc12" passes the match and character checks but stops at the
            // six-character minimum.
            if (mEmail.isBlank()){
                App.toast.info("请输入邮箱")
                return@setRightTxtClickListener
            }

            if (!mEmail.isEmailExt()){
                App.toast.info("邮箱格式不正确")
                return@setRightTxtClickListener
            }

            if (mEmailCode.isBlank()){
                App.toast.info("请输入验证码")
                return@setRightTxtClickListener
            }

            // The mismatch check runs before the format checks, so two fields that differ only
            // report the mismatch.
            if (mPwd != mPwdSure){
                App.toast.info("2次密码输入不一致")
                return@setRightTxtClickListener
            }

            if (!mPwd.isPasswordExtHalfAngle()){
                App.toast.info("密码格式不正确，请输入数字、字母或英文字符")
                return@setRightTxtClickListener
            }

            if (mPwd.length < 6){
                App.toast.info("请输入至少6位数密码")
                return@setRightTxtClickListener
            }

            updatePwd(mEmail, mEmailCode, mPwd)
        }
    }

    private fun updatePwd(email: String, emailCode: String, pwd: String){
        // Goes through RequestManager.instanceApi, while checkEmail creates its ApiService
        // directly; both requests use DefaultTransformer and an ApiSubscriber tied to this
        // activity.
        RequestManager.instanceApi.updatePwdByEmail(email, emailCode, pwd)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<Any>>(this) {
                    override fun onNext(result: BaseBean<Any>) {
                        // Reached only on success: the new password is saved in UserData before
                        // the screen leaves for the login route.
                        UserData.password = pwd
                        App.toast.success("修改成功")
                        ARouter.getInstance().build("/login/log").navigation()
                    }
                })
    }

    private fun checkEmail(email: String){
        RequestManager.instance.createService(ApiService::class.java)
                .checkAccount(email)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<Any>>(this) {
                    // A successful account check means the address is not registered, so success
                    // here ends the flow with an error toast.
                    override fun onNext(t: BaseBean<Any>) {
                        App.toast.error("邮箱未注册")
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e) {
                            if (e is ApiException) {
                                // Only ACCOUNT_REG counts as a registered address and goes on to
                                // the Geetest check. Any other ApiException code shows the
                                // not-registered toast, and other exception types get no extra
                                // handling in this block.
                                if (e.code == CodeError.ACCOUNT_REG) {
                                    // The callback ignores both of its arguments and sends the
                                    // code to the mEmail field, not to the email parameter.
                                    GeetestUtil.verification(this@ForgetPwdEmailActivity, RequestManager.BASE_URL + "api/geetest_validate/doBefore_app_reg", hashMapOf<String, String>(),
                                            { _, _ ->
                                                sendEmailCode(mEmail)
                                            })
                                } else {
                                    App.toast.error("邮箱未注册")
                                }
                            }
                        }
                    }
                })
    }

    fun sendEmailCode(email: String){
        RequestManager.instanceApi.sendEmail(email, 0)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<String>>(this) {
                    override fun onNext(result: BaseBean<String>) {
                        // A response with any code other than CodeError.SUC is dropped here: no
                        // toast is shown and nothing is posted to imgHandler.
                        if (result.code == CodeError.SUC) {
                            App.toast.success("邮箱验证码发送成功")
                            // Posts an empty message whose what is timing to imgHandler, the
                            // handler built around the get-code TextView in initData.
                            imgHandler.sendEmptyMessage(timing)
                        }
                    }
                })
    }
}
