/*
 * A screen for sending feedback text to the server, with a live character counter and a
 * 200-character cap enforced by a TextWatcher on the input. The top bar's right text starts
 * submission, and it only reaches httpLoad when the trimmed text is not empty. On a successful
 * response the page clicks its own back button. On failure it shows an error toast through
 * ApiSubscriber's error handling.
 */
package com.pellemex.yingba.my.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageButton

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.view.ToastX
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData

import kotlinx.android.synthetic.main.my_activity_setting_feedback.*

@Route(path = "/my/setting_feedBack")
class SettingFeedBackActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.my_activity_setting_feedback

    override fun initListener() {
        super.initListener()
        // The back arrow closes the activity, and nothing is saved.
        topViewMySettingFeedBack.setBackClickListener { //返回
            finish()
        }

        topViewMySettingFeedBack.setRightTxtClickListener {
            //提交
            if ("" != etMySettingFeedBackContent.text.toString().trim()) {
                httpLoad(etMySettingFeedBackContent.text.toString().trim())
            } else {
                App.toast.error("请输入反馈内容")
            }
        }

        // The three fields are kept per watcher instance, so they belong only to this one
        // EditText.
        etMySettingFeedBackContent.addTextChangedListener(object : TextWatcher {
            private var temp: CharSequence? = null
            private var editStart: Int = 0
            private var editEnd: Int = 0

            // The reference kept here is what afterTextChanged reads to decide whether the limit
            // was passed.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                temp = s
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter shows the raw length, including spaces, even though submission
                // trims.
                tvMySettingFeedBackEditNum.text = "${s.length}/200" //200字
            }

            override fun afterTextChanged(s: Editable) {
                editStart = etMySettingFeedBackContent.selectionStart
                editEnd = etMySettingFeedBackContent.selectionEnd
                // The character before the cursor is cut, plus any selection. For example, typing
                // a 201st character at the end leaves the cursor at 201, so the range 200 to 201
                // is removed. The text is then reset and the cursor put back at the saved start.
                if (temp!!.length > 200) { //200字
                    s.delete(editStart - 1, editEnd)//删除数据
                    val tempSelection = editStart
                    etMySettingFeedBackContent.setText(s)
                    etMySettingFeedBackContent.setSelection(tempSelection)
                }
            }
        })
    }

    // Sends the trimmed content together with the stored user token, with a loading indicator
    // shown while the request runs.
    private fun httpLoad(content: String) {
        RequestManager.instance.createService(ApiService::class.java)
            .mySettingFeedBack(content, UserData.token)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<String>>(activity = this, isShowLoading = true) {
                // Success is not checked further here: any emitted result shows the success toast
                // and then clicks the top view's viewParentLeft button.
                override fun onNext(result: BaseBean<String>) {
                    App.toast.success("反馈成功")
                    //返回页面
                    topViewMySettingFeedBack.findViewById<ImageButton>(R.id.viewParentLeft).performClick()
                }

                override fun onError(e: Throwable) {
                    // The lambda passed to the parent handler holds this page's own failure toast.
                    super.onError(e) {
                        App.toast.error("反馈失败")
                    }
                }
            })
    }
}
