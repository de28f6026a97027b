package com.pellemex.yingba.my.activity

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import kotlinx.android.synthetic.main.my_activity_privacy_update_resume.*

/**
 * 隐私管理-修改简历名称：隐私管理页传入当前名称 resumeName，保存成功后返回 RESULT_OK，隐私管理页重新加载
 */
@Route(path = "/my/privacy_updateResume")
class PrivacyUpdateResumeActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.my_activity_privacy_update_resume

    override fun initView() {
        super.initView()
        // A missing "resumeName" leaves the field empty.
        etMyPrivacyUpdateResume.setText(intent.getStringExtra("resumeName"))
    }

    override fun initListener() {
        super.initListener()
        topViewMyPrivacyUpdateResume.setBackClickListener { finish() }
        // The trimmed text is sent as-is. RESULT_OK is set only after the server accepts it, and
        // leaving through back returns no result.
        topViewMyPrivacyUpdateResume.setRightTxtClickListener {
            RequestManager.getInstance().createService(ApiService::class.java)
                    .myPrivacyUpdateResume(etMyPrivacyUpdateResume.text.toString().trim(), UserData.token)
                    .compose(DefaultTransformer.create())
                    .subscribe(object : ApiSubscriber<BaseBean<String>>(this, true) {
                        override fun onNext(t: BaseBean<String>) {
                            App.toast.success("修改成功")
                            // The privacy page reloads only when it sees RESULT_OK.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
        }
    }
}
