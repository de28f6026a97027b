/*
 * Hosts a chat screen. The MessageBean passed under "chatMessageBean" feeds both the embedded chat
 * fragment and the title bar. The title's right image opens the chat settings screen for a result,
 * and a returned "chatRemarks" value replaces the displayed name. Every activity result is also
 * forwarded to the fragment. On back, a changed name is reported to the caller together with the
 * room id.
 */
package com.pellemex.yingba.news.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.news.bean.MessageBean

@Route(path = "/news/chat")
class ChatActivity : BaseActivity() {
    override fun bindLayout(): Int = R.layout.news_activity_chat

    /**
     * The bean as received. Its nickName stays the original name, which onBackPressed compares
     * against to detect a change.
     */
    private var mMessageBean: MessageBean? = null
    /**
     * The name currently shown in the title. It starts as the bean's nickName and is replaced by
     * remarks returned from the settings screen.
     */
    private var mNickName: String? = null

    override fun initData() {
        super.initData()
        mMessageBean = intent?.extras?.getSerializable("chatMessageBean") as MessageBean?
    }

    override fun initView() {
        super.initView()
        // A chat fragment restored with a recreated activity is kept, so none is added twice.
        supportFragmentManager.findFragmentById(R.id.frameLayout)?.let {
            mChatFragment = it
            return
        }
        // Read straight from the intent rather than from mMessageBean. With no extra, the fragment
        // gets an empty bundle.
        val data = intent.extras?.getSerializable("chatMessageBean") as MessageBean?

        mChatFragment = ARouter.getInstance().build("/news/fm_chat")
            .with(
                Bundle().apply {
                    if (data != null) {
                        putSerializable("chatMessageBean", data)
                    }
                }
            )
            .navigation() as Fragment
        supportFragmentManager.beginTransaction().add(R.id.frameLayout, mChatFragment).commit()
    }

    /**
     * Assigned on both branches of initView, so initView must run before any result is forwarded
     * to it.
     */
    private lateinit var mChatFragment: Fragment

    override fun initValue() {
        super.initValue()
        mNickName = mMessageBean?.nickName
        findViewById<TopView>(R.id.topView).setTitle(mNickName ?: "")
    }

    override fun initListener() {
        super.initListener()
        findViewById<TopView>(R.id.topView).setRightImageClickListener {
            ARouter.getInstance().build("/news/chatSetting")
                .with(
                    Bundle().apply {
                        mMessageBean?.run {
                            putInt("roomId", roomId)
                        }
                        // With no bean, roomId is left out of the bundle and the remarks default
                        // to an empty string.
                        putString("chatRemarks", mMessageBean?.nickName ?: "")
                    }
                )
                // 503: request code of the chat settings screen
                .navigation(activity, 503)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 503) {
            data?.getStringExtra("chatRemarks")?.let { str ->
                mNickName = str
                findViewById<TopView>(R.id.topView).setTitle(mNickName ?: "")
            }
        }
        // Forwarded for every request code and result code, including 503, so the fragment also
        // receives results for its own requests.
        mChatFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Example: the bean's nickName is "old" and settings returned "new", so the result is OK
        // with chatRemarks "new" and the bean's roomId. If the name is unchanged, no result is set
        // and the caller gets Android's default cancel.
        if (mMessageBean?.nickName != mNickName) {
            val intent = Intent()
            setResult(
                Activity.RESULT_OK,
                intent.putExtra("chatRemarks", mNickName ?: "")
                    .putExtra("roomId", mMessageBean?.roomId ?: 0)
            )
        }
        super.onBackPressed()
    }
}
