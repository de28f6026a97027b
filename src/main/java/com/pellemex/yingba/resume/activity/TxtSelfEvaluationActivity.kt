/*
 * Edits the resume's self-evaluation text and saves it to the server. initData loads the cached
 * record from ResumeTxtData, initView prefills the editor, and the top bar's right-hand action
 * triggers update. Input is capped at 500 characters with a live n/500 counter. After a successful
 * request the cached record is created or updated, RESULT_OK is set and the screen closes.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.api.subscribeExtApi
import com.app.common.extensions.hindSoftInputExt
import com.app.common.extensions.limitLengthExt
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.resume.bean.ResumeSelfEvaluation

/**
 * des: 自我评论
 */
@Route(path = "/resume/txtSelfEvaluation")
class TxtSelfEvaluationActivity() : BaseActivity(true) {

    var mSelfEvaluation = ""

    /**
     * This is the cached record. Its id is sent with the save request and is null when no record
     * exists yet.
     */
    var bean: ResumeSelfEvaluation? = null

    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_selfevaluation
    }

    override fun initData() {
        super.initData()
        bean = ResumeTxtData.resumeTxtBean.resumeSelfEvaluation
        mSelfEvaluation = bean?.selfEvaluation ?: ""
    }

    override fun initView() {
        super.initView()
        // If the cached text is blank, the editor and counter keep their layout defaults.
        if (mSelfEvaluation.isNotBlank()) {
            findViewById<EditText>(R.id.edtDesc)
                    .setText(mSelfEvaluation)
            findViewById<TextView>(R.id.tvTip).text = "${mSelfEvaluation.length}/500"
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<TopView>(R.id.topView)
                .setRightTxtClickListener {
                    hindSoftInputExt()
                    update()
                }

        findViewById<EditText>(R.id.edtDesc).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter counts characters of the current text: 37 typed characters show
                // 37/500, and null text shows 0/500.
                findViewById<TextView>(R.id.tvTip).text = "${s?.length ?: 0}/500"
            }

        })
        findViewById<EditText>(R.id.edtDesc).limitLengthExt(mContext, 500, "最多输入500字")
    }

    private fun update() {
        // The text is read from the editor at submit time rather than tracked by the watcher.
        mSelfEvaluation = findViewById<EditText>(R.id.edtDesc).getText().toString()

        RequestManager.instanceResume
                .updateResumeTxtSelfEvaluation(mSelfEvaluation, bean?.id)
                .compose(composeDefault())
                .subscribeExtApi({
                    App.toast.success("编辑成功")
                    // On success the local cache is brought in line with the saved text. A first
                    // save builds a new record holding only the text, and later saves change the
                    // existing record in place.
                    if (bean == null) {
                        val newBean = ResumeSelfEvaluation()
                        newBean.selfEvaluation = mSelfEvaluation
                        bean = newBean
                    } else {
                        bean?.selfEvaluation = mSelfEvaluation
                    }
                    bean?.run {
                        ResumeTxtData.addorUpdateSelfEvaluation(this)
                    }
                    // RESULT_OK is set only on this success path, telling the caller the
                    // self-evaluation changed.
                    setResult(Activity.RESULT_OK)
                    finish()
                }, null, null, null, activity, true)

    }
}
