package com.pellemex.yingba.news.activity

import android.webkit.WebViewClient
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import kotlinx.android.synthetic.main.main_activity_adv_webview.*

/**
 * 通知详情网页：打开 extra "detailUrl" 的地址（系统通知 noticeType 1 的 skipLink）。
 */
class WebViewActivity : BaseActivity() {
    override fun bindLayout(): Int = R.layout.main_activity_adv_webview

    override fun initView() {
        super.initView()
        webViewAdv.webViewClient = WebViewClient()
        webViewAdv.settings.javaScriptEnabled = true
        webViewAdv.loadUrl(intent.getStringExtra("detailUrl") ?: "")
    }
}
