/*
 * Shows the user's WeChat, QQ and Weibo account bindings as a three-row list and lets each be
 * bound or unbound. initView registers with EventBus, starts a refresh and builds the adapter over
 * mList. httpLoad fills mList from the server. Tapping an unbound row starts that platform's
 * authorization. WeChat's result comes back as a WxBean event and is exchanged for an openid; QQ
 * and Weibo results come back through onActivityResult into their login helpers. Every path ends
 * in threeBinding. Tapping a bound row opens a confirm dialog whose unbind request, like a
 * successful bind, reloads the list through httpLoad.
 */
package com.pellemex.yingba.my.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.util.ViewHolder
import com.app.common.view.ToastX
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App.Companion.toast
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.loginshare.QQLoginShare
import com.pellemex.yingba.base.loginshare.SinaLoginShare
import com.pellemex.yingba.base.loginshare.bean.QQDataBean
import com.pellemex.yingba.base.loginshare.bean.WxBean
import com.pellemex.yingba.base.loginshare.bean.WxTokenBean
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.my.bean.MyBindingBean
import com.pellemex.yingba.my.bean.MyBindingDataBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.my_activity_binding.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under "/my/binding", so other screens open it by that path.
 */
@Route(path = "/my/binding")
class BindingActivity : BaseActivity() {

    /**
     * Rebuilt on each tap of a bound row. The unbind success handlers dismiss it, so they only run
     * after a dialog has been shown.
     */
    private lateinit var mDialog: DialogCommon

    /**
     * Position of the row being unbound. It is set just before the dialog is shown and read with
     * !! in the unbind handlers.
     */
    private var mIndex: Int? = null

    /**
     * The adapter holds this same instance, so httpLoad clears and refills it in place instead of
     * assigning a new list.
     */
    private var mList = ArrayList<MyBindingBean>()

    /**
     * getData indexes this with its sort argument minus one, so the order must stay WeChat, QQ,
     * Weibo.
     */
    private var mBindingIconList = listOf(
            R.drawable.my_binding_wechat,
            R.drawable.my_binding_qq,
            R.drawable.my_binding_sina)

    /**
     * The QQ and Weibo helpers are kept as fields because onActivityResult must hand results back
     * to the same instances that started the login.
     */
    private var mQQLoginShare = QQLoginShare()
    private val mSinaLoginShare = SinaLoginShare()

    private lateinit var mAdapterLayout: LinearLayoutManager
    /**
     * httpLoad's onNext calls notifyDataSetChanged on this, so it must be assigned before a
     * response is delivered.
     */
    private lateinit var mAdapter: CommonAdapter<MyBindingBean>

    override fun bindLayout() = R.layout.my_activity_binding

    override fun initView() {
        super.initView()
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The spinner starts at once and is cleared in both onNext and onError of httpLoad.
        srlMyBinding.isRefreshing = true
        httpLoad()
        initAdapter()
    }

    override fun initListener() {
        super.initListener()
        topViewMyBinding.setBackClickListener { finish() }
        // 刷新
        srlMyBinding.setOnRefreshListener {
            httpLoad()
        }

    }

    private fun initAdapter() {
        mAdapterLayout = LinearLayoutManager(this)
        rvMyBinding.layoutManager = mAdapterLayout
        mAdapter = CommonAdapter<MyBindingBean>(this, R.layout.my_activity_binding_item, mList,
                { holder: ViewHolder, t: MyBindingBean, position: Int, _: List<Any>? ->
                    val rl = holder.getView<RelativeLayout>(R.id.rlMyBindingRv)
                    // Rows get rounded corners by position. With three rows, 0 gets the top
                    // radius, 2 the bottom radius and 1 the plain ripple. A single row matches
                    // position 0 first, so it gets only the top radius.
                    rl.setBackgroundResource(
                            when (position) {
                                0 -> R.drawable.ripple_bg_top_radius
                                mList.lastIndex -> R.drawable.ripple_bg_bottom_radius
                                else -> R.drawable.ripple_bg
                            }
                    )
                    // getData always sets menu, and sets icon for sort 1 to 3, so the !! holds for
                    // rows built by httpLoad.
                    holder.setImageResource(R.id.ivMyBindingRvIcon, t.icon!!)
                    holder.setText(R.id.tvMyBindingRvMenu, t.menu!!)
                    // Only the exact string "0" counts as unbound; any other value, including
                    // null, shows as bound.
                    if (t.bindingState == "0") {
                        holder.setText(R.id.tvMyBindingRvBindingState, "未绑定")
                        holder.getView<TextView>(R.id.tvMyBindingRvBindingState).setTextColor(resources.getColor(R.color.colorHint))
                    } else {
                        holder.setText(R.id.tvMyBindingRvBindingState, "已绑定")
                        holder.getView<TextView>(R.id.tvMyBindingRvBindingState).setTextColor(resources.getColor(R.color.textColor))
                    }
                },
                // 条目点击事件
                { _, _, position ->
                    if (getString(R.string.wechat) == mList[position].menu) { // 微信
                        // Rows are dispatched by comparing their menu text with the same string
                        // resources httpLoad used to build them, not by position.
                        if (mList[position].bindingState == "0") {
                            bindingWeChat()
                        } else {
                            mIndex = position
                            // Confirming runs the unbind request. The dialog stays open until that
                            // request's success handler dismisses it.
                            mDialog = DialogCommon(this@BindingActivity, "确定要解除微信账号的绑定吗？", "解除绑定后、你将不能通过\n该微信账号进行第三方登录",
                                    confirmText = "解除绑定", confirmClick = {
                                unbindWechatHttp()
                            })
                            mDialog.show()
                        }
                    } else if (getString(R.string.qq) == mList[position].menu) { // QQ
                        if (mList[position].bindingState == "0") {
                            bindingQQ()
                        } else {
                            mIndex = position
                            mDialog = DialogCommon(this@BindingActivity, "确定要解除QQ账号的绑定吗？", "解除绑定后、你将不能通过\n该QQ账号进行第三方登录",
                                    confirmText = "解除绑定", confirmClick = {
                                unbindQQHttp()
                            })
                            mDialog.show()
                        }
                    } else if (getString(R.string.weibo) == mList[position].menu) { // 微博
                        if (mList[position].bindingState == "0") {
                            bindingSina()
                        } else {
                            mIndex = position
                            mDialog = DialogCommon(this@BindingActivity, "确定要解除新浪微博账号的绑定吗？", "解除绑定后、你将不能通过\n该新浪微博账号进行第三方登录",
                                    confirmText = "解除绑定", confirmClick = {
                                unbindSinaHttp()
                            })
                            mDialog.show()
                        }
                    }
                })
        rvMyBinding.adapter = mAdapter
    }

    /**
     * 加载完成获取数据
     */
    private fun httpLoad() {
        // Reloads all three binding states using the stored user token. Both successful binds and
        // unbinds call this to refresh the rows from the server.
        RequestManager.instance.createService(ApiService::class.java)
                .myBinding(UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<MyBindingDataBean>>(this) {
                    override fun onNext(result: BaseBean<MyBindingDataBean>) {
                        srlMyBinding.isRefreshing = false
                        // If data is null, mList keeps its old rows, but the adapter is still
                        // notified.
                        result.data?.let { resultData ->
                            mList.clear()
                            // The order of these adds fixes the row order, which the corner
                            // backgrounds and the icon table both rely on.
                            getData(getString(R.string.wechat), resultData.wx, 1).let { mList.add(it) }
                            getData(getString(R.string.qq), resultData.qq, 2).let { mList.add(it) }
                            getData(getString(R.string.weibo), resultData.wb, 3).let { mList.add(it) }
                        }
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        srlMyBinding.isRefreshing = false
                    }
                })
    }

    /**
     * 微信登录成功回调结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginWx(wxBean: WxBean) {
        // Events with an empty code are dropped without any message.
        if (!TextUtils.isEmpty(wxBean.code)) {
            loginCode(wxBean.code)
        }
    }

    /**
     * 用微信授权码换取access_token
     */
    private fun loginCode(code: String) {
        // This is the first of three chained requests: the code is exchanged for an access token,
        // getWxInfo then fetches the openid, and threeBinding sends it.
        val disposable = RequestManager.instance.createService(ApiService::class.java)
                .getWeChatToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // A missing token and a failed request both end the same way: the loading
                    // dialog is dismissed and the same error toast is shown.
                    if (!TextUtils.isEmpty(it.access_token)) {
                        getWxInfo(it)
                    } else {
                        dismissLoadingDialog()
                        toast.error("获取用户信息失败")
                    }
                }, {
                    dismissLoadingDialog()
                    toast.error("获取用户信息失败")
                }, {
                }, {

                })
        // The disposable is handed to BaseActivity's addSubscription.
        addSubscription(disposable)
    }


    private fun getWxInfo(tokenBean: WxTokenBean) {
        val disposable = RequestManager.instance.createService(ApiService::class.java)
                .getWeChatInfo(tokenBean.access_token, tokenBean.openid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (!TextUtils.isEmpty(it.openid)) {
                        // Only WeChat passes a unionid; QQ and Weibo pass an empty string.
                        threeBinding(it.openid, "wx", it.unionid)
                    } else {
                        dismissLoadingDialog()
                        toast.error("获取用户信息失败")
                    }
                }, {
                    dismissLoadingDialog()
                    toast.error("获取用户信息失败")
                })
        addSubscription(disposable)
    }

    /**
     * 绑定第三方账号
     * openID：QQ授权登录openID或者新浪微博id或者微信openID
     * type：第三方类型 qq wx wb
     * unionID：微信unionID需要
     */
    private fun threeBinding(openId: String, type: String, unionId: String) {
        // Sends the third-party id with type "wx", "qq" or "wb". On success the list is reloaded
        // from the server instead of editing the row locally.
        RequestManager.instance.createService(ApiService::class.java)
                .bindingThree(UserData.token, openId, type, unionId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<String>>(this) {
                    override fun onNext(result: BaseBean<String>) {
                        toast.success("绑定成功")
                        httpLoad()

                    }
                })
    }

    /**
     * 解绑微信
     */
    fun unbindWechatHttp() {
        RequestManager.instance.createService(ApiService::class.java)
                .myBindingUnbindWechat(UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<String>>(this, true) {
                    override fun onNext(result: BaseBean<String>) {
                        // The row is marked unbound locally, and httpLoad then replaces every row
                        // with the server's state.
                        mList[mIndex!!].bindingState = "0"
                        httpLoad()
                        mDialog.dismiss()
                        toast.success("解绑成功")
                    }
                })
    }

    /**
     * 解绑QQ
     */
    fun unbindQQHttp() {
        RequestManager.instance.createService(ApiService::class.java)
                .myBindingUnbindQQ(UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<String>>(this, true) {
                    override fun onNext(result: BaseBean<String>) {
                        // Same flow as the WeChat unbind: the row at mIndex is marked "0", the
                        // list is reloaded and the dialog is closed.
                        mList[mIndex!!].bindingState = "0"
                        httpLoad()
                        mDialog.dismiss()
                        toast.success("解绑成功")
                    }
                })
    }

    /**
     * 解绑新浪微博
     */
    fun unbindSinaHttp() {
        RequestManager.instance.createService(ApiService::class.java)
                .myBindingUnbindSina(UserData.token)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<String>>(this, true) {
                    override fun onNext(result: BaseBean<String>) {
                        // Same flow for Weibo: the row is updated, the list is reloaded, the
                        // dialog is dismissed and a success toast is shown.
                        mList[mIndex!!].bindingState = "0"
                        httpLoad()
                        mDialog.dismiss()
                        toast.success("解绑成功")
                    }
                })
    }

    /**
     * 绑定微信
     */
    fun bindingWeChat() {
        val mWeChatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        // If the WeChat client is missing, only a toast is shown and no request is sent.
        if (!mWeChatApi.isWXAppInstalled) {
            toast.error("未检测到微信客户端")
        } else {
            mWeChatApi.registerApp("YOUR_WECHAT_APP_ID")
            val req = SendAuth.Req()
            // The snsapi_userinfo scope grants the profile access that getWxInfo needs later. The
            // state value is sent with the request.
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            mWeChatApi.sendReq(req)
        }
    }

    /**
     * 绑定QQ号码
     */
    fun bindingQQ() {
        mQQLoginShare.login(this) { bool: Boolean, qqDataBean: QQDataBean? ->
            if (bool) {
                // A missing openid falls back to an empty string and is still sent to
                // threeBinding.
                threeBinding(qqDataBean?.openid ?: "", "qq", "")
            } else {
                toast.error("获取用户信息失败")
            }
        }
    }

    /**
     * 绑定新浪微博
     */
    fun bindingSina() {
        // Only success is handled here; on failure nothing is shown to the user.
        mSinaLoginShare.login(this) { bool: Boolean, _: String?, oauth2AccessToken: Oauth2AccessToken? ->
            if (bool) {
                threeBinding(oauth2AccessToken?.uid ?: "", "wb", "")
            }
        }
    }

    /**
     * 获取数据
     */
    private fun getData(menu: String, bindingState: String?, sort: Int): MyBindingBean {
        val myBingBean = MyBindingBean()
        // sort must be 1 to 3 to pick an icon. Any other value sets no icon, and the adapter's
        // t.icon!! depends on one being set.
        when (sort) {
            1 -> myBingBean.icon = mBindingIconList[0] // 微信
            2 -> myBingBean.icon = mBindingIconList[1] // QQ
            3 -> myBingBean.icon = mBindingIconList[2] // 微博
        }
        myBingBean.menu = menu
        myBingBean.bindingState = bindingState
        return myBingBean
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregister pairs with the guarded register in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to both helpers, because the QQ and Weibo login flows started in
        // bindingQQ and bindingSina return through this activity result.
        mQQLoginShare.onActivityResult(requestCode, resultCode, data)
        mSinaLoginShare.onActivityResult(requestCode, resultCode, data)
    }
}
