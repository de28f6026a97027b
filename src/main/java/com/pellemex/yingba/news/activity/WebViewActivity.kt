package com.pellemex.yingba.news.activity

import com.pellemex.yingba.main.activity.AdvWebViewActivity

/**
 * 通知详情网页：打开 extra "detailUrl" 的地址（系统通知 noticeType 1 的 skipLink）。
 */
class WebViewActivity : AdvWebViewActivity() {
    /**
     * Extra key the base page reads its address from; senders must put the link under "detailUrl".
     */
    override val urlKey = "detailUrl"
}
