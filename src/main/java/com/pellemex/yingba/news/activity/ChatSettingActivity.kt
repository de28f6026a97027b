/*
 * Sits between the chat screen and the remarks editor, forwarding its own intent extras (roomId,
 * chatRemarks) unchanged to the remarks and search screens. When the remarks editor returns OK,
 * its data becomes this screen's result and the screen closes. The chat screen therefore receives
 * the new remarks under its own request code.
 */
package com.pellemex.yingba.news.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity

@Route(path = "/news/chatSetting")
class ChatSettingActivity : BaseActivity() {
    /**
     * Read from the intent with a default of 0. The shown listeners do not use it, since they pass
     * the whole extras bundle on.
     */
    var roomId = 0
    override fun bindLayout(): Int = R.layout.news_activity_chat_setting

    override fun initData() {
        super.initData()
        intent?.let {
            roomId = it.getIntExtra("roomId", 0)
        }
    }

    override fun initView() {
        super.initView()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tvUpdateRemarks).setOnClickExtNoFast {
            ARouter.getInstance().build("/news/chatSettingRemarks")
                .with(intent.extras)
                // 504: request code of the remarks editing screen
                .navigation(this@ChatSettingActivity, 504)
        }

        findViewById<TextView>(R.id.tvSearchInfo).setOnClickExtNoFast {
            ARouter.getInstance().build("/news/chatSearch")
                .with(intent.extras)
                .navigation()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and non-OK results are ignored, and this screen stays open.
        if (requestCode == 504 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
