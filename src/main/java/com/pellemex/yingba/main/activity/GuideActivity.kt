package com.pellemex.yingba.main.activity

import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.save.Preference
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.main.MainActivity
import kotlinx.android.synthetic.main.main_activity_guide.*
import org.jetbrains.anko.startActivity

/**
 * 引导页：只在第一次启动时显示，点击进入首页后不再显示。
 */
class GuideActivity : BaseActivity() {
    /**
     * Stored in Preference under "is_show_guide". It defaults to false and is set true only by the
     * start button.
     */
    private var isShowGuide by Preference(App.getInstance(), "is_show_guide", false)

    override fun bindLayout(): Int = R.layout.main_activity_guide

    override fun initListener() {
        super.initListener()
        btnGuideStart.setOnClickExtNoFast {
            // Written before leaving so the flag is already persisted when MainActivity opens.
            isShowGuide = true
            startActivity<MainActivity>()
            finish()
        }
    }
}
