package com.pellemex.yingba.main.activity

import android.webkit.WebViewClient
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import kotlinx.android.synthetic.main.main_activity_adv_webview.*

/**
 * 广告网页：打开 extra urlKey（"url"）的地址。
 */
open class AdvWebViewActivity : BaseActivity() {
    // Open so that subclasses can read the address from a different extra.
    protected open val urlKey = "url"

    override fun bindLayout(): Int = R.layout.main_activity_adv_webview

    override fun initView() {
        super.initView()
        // With a WebViewClient set, links open inside this WebView rather than handing off to a
        // browser.
        webViewAdv.webViewClient = WebViewClient()
        webViewAdv.settings.javaScriptEnabled = true
        // A missing extra loads an empty URL instead of crashing.
        webViewAdv.loadUrl(intent.getStringExtra(urlKey) ?: "")
    }
}
