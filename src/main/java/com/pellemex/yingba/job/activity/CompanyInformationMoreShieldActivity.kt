package com.pellemex.yingba.job.activity

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.PopupTipsUtils
import kotlinx.android.synthetic.main.job_activity_companyinformation_moreshield.*

/**
 * 公司详情“更多-屏蔽公司”：屏蔽后返回 shield = 1。
 */
@Route(path = "/company/information_moreshield")
class CompanyInformationMoreShieldActivity : BaseActivity() {

    override fun bindLayout() = R.layout.job_activity_companyinformation_moreshield

    override fun initListener() {
        super.initListener()
        btnCompanyMoreShield.setOnClickExtNoFast {
            // Sign-in is checked first because the request sends UserData.token.
            PopupTipsUtils.isSignIn(this) {
                RequestManager.getInstance().createService(ApiService::class.java)
                        .myShieldNextAdd(intent.getIntExtra("companyId", 0), UserData.token)
                        .compose(DefaultTransformer.create())
                        .subscribe(object : ApiSubscriber<BaseBean<*>>(this, true) {
                            override fun onNext(t: BaseBean<*>) {
                                App.toast.success("屏蔽成功")
                                // The result is set before finish so the caller gets shield = 1.
                                // Only onNext sets a result, so a failed request leaves the screen
                                // open and returns nothing.
                                setResult(Activity.RESULT_OK, Intent().putExtra("shield", 1))
                                finish()
                            }
                        })
            }
        }
    }
}
