/*
 * Entry screen for the résumé's extra information, showing whether a link has been uploaded and
 * opening the image and link screens. It reads resumeExtraInfo from the shared ResumeTxtData once
 * in initData, so that initValue can label the link row. The link screen is opened for a result
 * (code 427), and its returned string updates the label and its color.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.extensions.getColorExt
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.utils.setTextInputExt
import com.pellemex.yingba.resume.bean.ResumeExtraInfo
import kotlinx.android.synthetic.main.resume_activity_txt_ext.*

@Route(path = "/resume/txtExt")
class TxtExtActivity : BaseActivity() {
    private var beanList: ArrayList<ResumeExtraInfo>? = null

    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_ext
    }

    override fun initData() {
        super.initData()
        beanList = ResumeTxtData.getResumeTxtBean().resumeExtraInfo
    }

    override fun initValue() {
        super.initValue()

        beanList?.forEach {
            // Only entries of type 2 affect the link label and all others are ignored; if several
            // type-2 entries exist, the last one sets the text.
            when (it.type) {
                2 -> {
                    tvAddLink.setTextInputExt(if (it.link.isNullOrBlank()) "请上传" else "已上传")
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        tvAddImg.setOnClickExtNoFast {
            // The image screen is not opened for a result, so nothing here refreshes when it
            // closes.
            ARouter.getInstance().build("/resume/txtExtImg").navigation()
        }

        viewLink.setOnClickExtNoFast {
            ARouter.getInstance().build("/resume/txtExtLink").navigation(this, 427)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                427 -> {
                    // A missing extra leaves the label unchanged, while a blank string sets it
                    // back to the not-uploaded text.
                    data?.getStringExtra("resumeTxtExtLink")?.apply {
                        tvAddLink.setTextInputExt(if (isBlank()) "请上传" else "已上传")
                        tvAddLink.setTextColor(getColorExt(R.color.textColor))
                    }
                }
            }
        }

    }
}
