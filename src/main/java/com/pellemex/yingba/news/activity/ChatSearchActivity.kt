/*
 * Routed at "/news/chatSearch", it only shows its layout and has no logic of its own.
 */
package com.pellemex.yingba.news.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity

@Route(path = "/news/chatSearch")
class ChatSearchActivity : BaseActivity() {
    override fun bindLayout(): Int = R.layout.news_activity_chat_search
}
