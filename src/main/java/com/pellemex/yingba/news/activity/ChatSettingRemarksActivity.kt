/*
 * Edits the remarks for a chat room. The roomId and current remarks arrive as extras, and the
 * remarks prefill the text field. Either the top bar's right text or the keyboard's search action
 * submits. Submission trims the input and rejects blank text with a toast, then sends the remarks
 * to the chat API; only on success does it return them under "chatRemarks" and finish.
 */
package com.pellemex.yingba.news.activity

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.api.subscribeExtApi
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.view.TopView

@Route(path = "/news/chatSettingRemarks")
class ChatSettingRemarksActivity : BaseActivity() {
    override fun bindLayout(): Int = R.layout.news_activity_chat_setting_remarks

    private var mRemarks: String? = null
    private var mRoomId = 0

    override fun initData() {
        super.initData()
        intent?.let {
            // A missing roomId falls back to 0, and that value is still sent to the API.
            mRoomId = it.getIntExtra("roomId", 0)
            mRemarks = it.getStringExtra("chatRemarks")
        }
    }

    override fun initValue() {
        super.initValue()
        mRemarks?.let {
            findViewById<EditText>(R.id.edtRemarks).setText(it)
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<TopView>(R.id.topView).setRightTxtClickListener {
            update()
        }
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            findViewById<EditText>(R.id.edtRemarks).setText("")
        }

        findViewById<EditText>(R.id.edtRemarks)
            .setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    update()
                }
                // Returns true for every action, so other IME actions are consumed too without
                // submitting.
                true
            }
    }

    private fun update() {
        // Trimmed, so "  x " is saved as "x" and input of only spaces counts as blank.
        mRemarks =
            (findViewById<EditText>(R.id.edtRemarks)).text.toString().trim()

        if (mRemarks.isNullOrBlank()) {
            App.toast.info("请输入备注")
            return
        }
        // The blank check above ensures mRemarks is non-null here. Because it is a mutable
        // property, Kotlin does not smart-cast it.
        updateRemarks(mRemarks!!)
    }

    private fun updateRemarks(remarks: String) {
        RequestManager.instanceChat
            .updateRemarks(mRoomId, remarks)
            .compose(composeDefault())
            .subscribeExtApi {
                App.toast.success("修改成功")
                // The trimmed remarks become the result, which the settings screen relays
                // unchanged to the chat screen.
                setResult(Activity.RESULT_OK, Intent().putExtra("chatRemarks", remarks))
                finish()
            }
    }
}
