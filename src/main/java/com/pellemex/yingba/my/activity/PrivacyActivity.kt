/*
 * Shows a screen with two privacy switches, a public resume switch and an entrusted resume switch,
 * and changes them through server calls. httpLoad fetches the current state into mMyPrivacyBean
 * and redraws the switch images. Each successful change calls httpLoad again to refresh. The click
 * handlers read mMyPrivacyBean to decide whether to turn a switch on or off. Turning off the
 * public resume takes two requests: entrustResumeHttp runs first, then openResumeHttp(0). initView
 * must build the custom toast before customToastShow can run.
 */
package com.pellemex.yingba.my.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.base.view.SelectPrivacyPopupWindow
import com.pellemex.yingba.my.bean.MyPrivacyBean
import kotlinx.android.synthetic.main.my_activity_privacy.*

@Route(path = "/my/privacy")
class PrivacyActivity : BaseActivity() {

    // Holds the most recent server state and is replaced on each successful load that has data. In
    // isShow and isEntrust, 0 means off and any other value means on.
    private lateinit var mMyPrivacyBean: MyPrivacyBean

    override fun bindLayout(): Int = R.layout.my_activity_privacy

    override fun initView() {
        super.initView()
        // customToast and customView are lateinit, so they must be set here before any
        // customToastShow call.
        customToast = Toast(this)
        customView = getLayoutInflater().inflate(R.layout.my_activity_privacy_custom_toast, null)
        customToast.setView(customView)
        customToast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)

        // The content stays hidden behind the spinner until the first load succeeds.
        // Pull-to-refresh is disabled, so the spinner is only ever driven from code.
        llMyPrivacy.visibility = View.GONE
        srlMyPrivacy.isRefreshing = true
        srlMyPrivacy.isEnabled = false
        httpLoad()
    }

    override fun initListener() {
        super.initListener()

        topViewMyPrivacy.setBackClickListener {
            finish()
        }

        ivMyPrivacyResumeState.setOnClickListener {
            // mMyPrivacyBean is only assigned once httpLoad returns non-null data. The switch
            // handlers do nothing until it is assigned.
            if (!::mMyPrivacyBean.isInitialized) return@setOnClickListener
            // When the switch is off, one request turns it on. When it is on, the dialog asks for
            // confirmation and then starts the two-step close: cancel the entrust with isCoherent
            // "1", which chains to openResumeHttp(0).
            if (mMyPrivacyBean.isShow == 0) {
                openResumeHttp(1)
            } else {
                mDialog = DialogCommon(this@PrivacyActivity,
                        "是否确认关闭公开简历", "",
                        "取消", "确定",
                        { mDialog.dismiss() },
                        { entrustResumeHttp(0, 0, "1") }
                )
                mDialog.show()
            }
        }

        ivMyPrivacyEntrustState.setOnClickListener {
            if (!::mMyPrivacyBean.isInitialized) return@setOnClickListener
            if (mMyPrivacyBean.isEntrust == 0) {
                // A new popup is built on every click. Positions 1 to 3 become entrustType, and
                // any other position sends nothing.
                mPopupWindow = SelectPrivacyPopupWindow(this@PrivacyActivity) { position ->
                    when (position) {
                        1 -> {
                            mPopupWindowIndex = 1
                            entrustResumeHttp(1, 1)
                        }
                        2 -> {
                            mPopupWindowIndex = 2
                            entrustResumeHttp(1, 2)
                        }
                        3 -> {
                            mPopupWindowIndex = 3
                            entrustResumeHttp(1, 3)
                        }
                    }
                }
                // 0 means nothing has been picked yet in this activity, so the popup preselects 1.
                // Otherwise it preselects the last position the user picked.
                if (mPopupWindowIndex == 0) {
                    mPopupWindow.setSelect(1)
                } else {
                    mPopupWindow.setSelect(mPopupWindowIndex)
                }
                mPopupWindow.showAtLocation(activityMyPrivacy, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            } else {
                // An entrusted resume is cancelled at once, with type 0 and entrustType 0 and no
                // confirmation.
                entrustResumeHttp(0, 0)
            }
        }

        rvMyPrivacyUpdateResume.setOnClickListener {
            if (!::mMyPrivacyBean.isInitialized) return@setOnClickListener
            // Request code 57 is the one onActivityResult checks before reloading.
            ARouter.getInstance()
                    .build("/my/privacy_updateResume")
                    .withString("resumeName", mMyPrivacyBean.resumeName)
                    .navigation(this@PrivacyActivity, 57)
        }

        // This retry view only becomes visible after a failed load.
        tvMyPrivacyRefresh.setOnClickListener {
            srlMyPrivacy.isRefreshing = true
            httpLoad()
        }
    }

    // Set when a popup position is chosen, whether or not the request then succeeds. It is never
    // read from the server.
    private var mPopupWindowIndex: Int = 0
    private lateinit var mPopupWindow: SelectPrivacyPopupWindow
    private lateinit var mDialog: DialogCommon

    // On success the content is shown and the retry view hidden. If data is null, mMyPrivacyBean
    // and the switch images keep their earlier state. On error only the spinner stops and the
    // retry view appears.
    fun httpLoad() {
        RequestManager.getInstance().createService(ApiService::class.java)
                .myPrivacy(UserData.getToken())
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MyPrivacyBean>>(this@PrivacyActivity) {
                    override fun onNext(t: BaseBean<MyPrivacyBean>) {
                        srlMyPrivacy.isRefreshing = false
                        llMyPrivacy.visibility = View.VISIBLE
                        tvMyPrivacyRefresh.visibility = View.GONE
                        t.data?.let {
                            mMyPrivacyBean = it
                            setPrivacyData(mMyPrivacyBean)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        srlMyPrivacy.isRefreshing = false
                        tvMyPrivacyRefresh.visibility = View.VISIBLE
                    }
                })
    }

    // type 1 opens and type 0 closes. Only code 12000 shows the success toast and reloads; any
    // other code does neither. The failure toast is a block handed to ApiSubscriber's onError.
    fun openResumeHttp(type: Int) {
        RequestManager.getInstance().createService(ApiService::class.java)
                .myPrivacyOpenResume(type, UserData.getToken())
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<String>>(this@PrivacyActivity, true) {
                    override fun onNext(t: BaseBean<String>) {
                        if (t.code == 12000) {
                            if (type == 0) {
                                customToastShow("设置成功，但已投递的公司仍可查看")
                            } else {
                                customToastShow("设置成功")
                            }
                            httpLoad()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e) {
                            customToastShow("设置失败")
                        }
                    }
                })
    }

    // A non-blank isCoherent marks this as step one of closing the public resume. Example: confirm
    // → entrustResumeHttp(0, 0, "1") → code 12000 → openResumeHttp(0) → toast and httpLoad. In
    // that case this method shows no toast and does not reload itself.
    fun entrustResumeHttp(type: Int, entrustType: Int, isCoherent: String? = null) {
        RequestManager.getInstance().createService(ApiService::class.java)
                .myPrivacyEntrustResume(type, entrustType, UserData.getToken())
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<String>>(this@PrivacyActivity, true) {
                    override fun onNext(t: BaseBean<String>) {
                        if (t.code == 12000) {
                            if (!isCoherent.isNullOrBlank()) {
                                openResumeHttp(0)
                            } else {
                                if (type == 0) {
                                    customToastShow("取消委托成功")
                                } else {
                                    customToastShow("委托成功")
                                }
                                httpLoad()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e) {
                            customToastShow("请先公开简历")
                        }
                    }
                })
    }

    // Only the images change here. Any non-zero value shows the open image, so isShow 2 draws as
    // on.
    private fun setPrivacyData(myPrivacyBean: MyPrivacyBean) {

        if (myPrivacyBean.isShow == 0) {
            ivMyPrivacyResumeState.setImageResource(R.drawable.switch_close)
        } else {
            ivMyPrivacyResumeState.setImageResource(R.drawable.switch_open)
        }

        if (myPrivacyBean.isEntrust == 0) {
            ivMyPrivacyEntrustState.setImageResource(R.drawable.switch_close)
        } else {
            ivMyPrivacyEntrustState.setImageResource(R.drawable.switch_open)
        }
    }

    private lateinit var customToast: Toast
    private lateinit var customView: View
    // The same toast is reused for every message, with its text replaced on each call.
    fun customToastShow(text: String) {
        (customView.findViewById<View>(R.id.tvMyPrivacyCustomToast) as TextView).text = text
        customToast.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the update screen returns RESULT_OK. A cancelled return keeps the
        // current data.
        if (requestCode == 57 && resultCode == Activity.RESULT_OK) {
            srlMyPrivacy.isRefreshing = true
            httpLoad()
        }
    }

}
