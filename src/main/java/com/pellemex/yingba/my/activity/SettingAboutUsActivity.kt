/*
 * About screen that shows the app's version name, read from its own package info, along with fixed
 * company name and website text. Pull-to-refresh is switched off, and the back button closes the
 * screen.
 */
package com.pellemex.yingba.my.activity

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import kotlinx.android.synthetic.main.my_activity_setting_aboutus.*

/**
 * @function  设置-关于我们
 */
@Route(path = "/my/setting_aboutUs")
class SettingAboutUsActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.my_activity_setting_aboutus

    override fun initView() {
        super.initView()
        // The content is static, so the refresh gesture is disabled.
        srlMySettingAboutUs.isEnabled = false
        setData()
    }

    override fun initListener() {
        super.initListener()
        topViewMySettingAboutUs.setBackClickListener {
            finish()
        }
        tvMySettingAboutUsCompanyName.setOnClickListener {
        }

    }

    private fun setData() {
        tvMySettingAboutUsVersion.text = getLocalVersion(this)
        tvMySettingAboutUsCompanyName.text = "示例企业"
        tvMySettingAboutUsWebsite.text = "http://app.example"
    }

    private fun getLocalVersion(ctx: Context): String {
        // Flag 0 requests only the basic package info, which includes the version name taken from
        // the app's manifest.
        val pi = ctx.applicationContext.packageManager.getPackageInfo(ctx.packageName, 0)
        return pi.versionName
    }
}
