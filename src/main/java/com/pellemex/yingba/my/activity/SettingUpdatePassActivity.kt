/*
 * A screen for changing the password, with three fields: current password, new password and the
 * new password repeated. Each field is length-limited and checked against the same 6 to 12
 * letter-or-digit rule when it loses focus. On submit, the same rule is checked again, the two new
 * entries must match, and only then is the request sent. If the server answers with the
 * find-password error code, a prepared dialog offers to open the forget-password route.
 */
package com.pellemex.yingba.my.activity

import android.widget.EditText

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.api.ApiException
import com.app.common.extensions.limitLengthExt
import com.app.common.view.ToastX
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.CodeError
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.view.DialogCommon

import kotlinx.android.synthetic.main.my_activity_setting_updatepass.*

import java.util.regex.Pattern

@Route(path = "/my/setting_updatePass")
class SettingUpdatePassActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.my_activity_setting_updatepass

    /**
     * This is assigned in initListener, so the error handler in updatePassHttp depends on
     * initListener having run first.
     */
    private lateinit var mDialog: DialogCommon
    override fun initListener() {
        super.initListener()

        // Confirming opens the forget-password route, and the current page stays open underneath.
        mDialog = DialogCommon(
            this, "是否找回密码？",
            confirmText = "找回",
            confirmClick = {
                ARouter.getInstance().build("/login/forget_pwd").navigation()
            }
        )
        // The 12 passed here equals the upper bound of checkPass.
        etMySettingUpdatePassOldPass.limitLengthExt(mContext, 12, "最多输入12字")
        etMySettingUpdatePassNewPassOne.limitLengthExt(mContext, 12, "最多输入12字")
        etMySettingUpdatePassNewPassTwo.limitLengthExt(mContext, 12, "最多输入12字")

        // All three fields share one blur check, so a bad entry is flagged before submit.
        setOnFocusChangeListener(etMySettingUpdatePassOldPass)
        setOnFocusChangeListener(etMySettingUpdatePassNewPassOne)
        setOnFocusChangeListener(etMySettingUpdatePassNewPassTwo)

        topViewMySettingUpdatePass.setRightTxtClickListener {
            //提交
            val oldPass = etMySettingUpdatePassOldPass.text.toString().trim()
            val newPassOne = etMySettingUpdatePassNewPassOne.text.toString().trim()
            val newPassTwo = etMySettingUpdatePassNewPassTwo.text.toString().trim()
            // After trimming, blank means empty, so a field of only spaces counts as missing.
            if (!oldPass.isNullOrBlank() && !newPassOne.isNullOrBlank() && !newPassTwo.isNullOrBlank()) {
                // Every field, the current password included, must pass the format rule. For
                // example, a 5-character current password stops submission here.
                if (!checkPass(oldPass) || !checkPass(newPassOne) || !checkPass(newPassTwo)) {
                    App.toast.error("密码格式不对，请输入6至12位密码")
                    return@setRightTxtClickListener
                }
                if (newPassOne == newPassTwo) {
                    // The repeated new password is sent as well, so the server receives both
                    // entries.
                    updatePassHttp(oldPass, newPassOne, newPassTwo)
                } else {
                    App.toast.error("设置的新密码两次输入不一致")
                }
            } else if (oldPass.isNullOrBlank()) {
                App.toast.error("请输入当前密码")
            } else if (newPassOne.isNullOrBlank() || newPassTwo.isNullOrBlank()) {
                App.toast.error("请输入新密码")
            }
        }
    }

    /**
     * 监听焦点是否失去(失去就进行密码格式判断，弹toast提示
     */
    private fun setOnFocusChangeListener(editText: EditText) {
        // The check runs only when focus is lost and the field is not blank, so leaving an empty
        // field shows no toast.
        editText.setOnFocusChangeListener { view, b ->
            if (!b && editText.text.toString().trim().isNotBlank()) {
                val pass = editText.text.toString().trim()
                if (!checkPass(pass)) {
                    App.toast.error("密码格式不对，请输入6至12位密码")
                }
            }
        }
    }

    /**
     * 更新密码接口
     */
    private fun updatePassHttp(oldPass: String, newPassOne: String, newPassTwo: String) {
        RequestManager.getInstanceApi().mySettingUpdatePass(oldPass, newPassOne, newPassTwo, UserData.token)
            .compose(composeDefault())
            .subscribe(object :
                ApiSubscriber<BaseBean<String>>(activity = this) {
                override fun onNext(result: BaseBean<String>) {
                    App.toast.success("修改成功")
                    finish()
                }

                override fun onError(e: Throwable) {
                    super.onError(e) {
                        // Only an ApiException with the find-password code opens the dialog. Every
                        // other error shows its message as a toast.
                        if (e is ApiException && e.code == CodeError.ERROR_FIND_PWD) {
                            mDialog.show()
                        } else {
                            App.toast.error(e.message)
                        }
                    }
                }
            })
    }

    /**
     * 密码格式判断
     */
    private fun checkPass(pass: String): Boolean {
        // Only ASCII letters and digits count. For example, "abc123" matches, while "abc12" (5
        // characters) and "abc_123" (underscore) do not.
        val regex = "^[a-zA-Z0-9]{6,12}\$" //密码规则由6至12位数字或字母组成
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(pass)
        return matcher.matches()
    }
}
