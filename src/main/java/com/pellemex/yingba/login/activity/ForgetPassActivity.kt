/*
 * Lets the user pick how to reset a forgotten password: each of the two buttons opens its own
 * ARouter route, one for the mobile flow and one for the email flow.
 */
package com.pellemex.yingba.login.activity

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity

@Route(path = "/login/forget_pwd")
class ForgetPassActivity : BaseActivity() {

    override fun bindLayout(): Int {
        return R.layout.log_activity_forget_pwd
    }

    override fun initListener() {
        super.initListener()
        // No extras are attached to either navigation, so the opened screen receives only the
        // route path.
        findViewById<TextView>(R.id.btnForgetMobile).setOnClickExtNoFast {
            ARouter.getInstance()
                    .build("/login/forget_pwd_mobile")
                    .navigation()
        }
        findViewById<TextView>(R.id.btnForgetEmail).setOnClickExtNoFast {
            ARouter.getInstance()
                    .build("/login/forget_pwd_email")
                    .navigation()
        }
    }
}
