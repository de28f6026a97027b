package com.pellemex.yingba.test

import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import kotlinx.android.synthetic.main.yy_activity_test_webview.*

/**
 * 调试页：网页里的深链接 pellemex://yingba.app/test?id=1001，点击后由 TestActivity 打开。
 */
class TestWebViewActivity : BaseActivity() {
    override fun bindLayout(): Int = R.layout.yy_activity_test_webview

    override fun initView() {
        super.initView()
        // The link text repeats the href, so the target URI is visible on the page.
        webViewTest.loadData("<a href=\"pellemex://yingba.app/test?id=1001\">pellemex://yingba.app/test?id=1001</a>", "text/html", "utf-8")
    }
}
