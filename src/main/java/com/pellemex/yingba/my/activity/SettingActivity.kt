/*
 * Runs the user settings screen: a list of eight menu rows built from paired icon and text lists,
 * a tappable avatar, and a logout button. initData fills mList before initView builds the adapter,
 * and httpLoad then fills in the username, avatar and email row state from the server and rebinds
 * the list. Row clicks are matched by the row's current text against string resources, then route
 * to other screens, clear the image cache or check for an update. Changing the avatar goes from
 * the select dialog to a permission check, then PhotoUtil capture with a 300 by 300 crop, an OSS
 * upload, updateAvatarHttp and a fresh httpLoad. Logout asks for confirmation, calls the server,
 * and on code 12000 clears chat and local user data before routing to the main and login screens.
 */
package com.pellemex.yingba.my.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.imageloader.ImageLoader
import com.app.common.utils.ActivityStack
import com.app.common.utils.PermissionData
import com.app.common.utils.photo.PhotoConfig
import com.app.common.utils.photo.PhotoUtil
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.oss.OssUpUtils
import com.pellemex.yingba.base.bean.UpdateBean
import com.pellemex.yingba.base.data.DataManager
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.service.UpdateService
import com.pellemex.yingba.base.utils.GlideCacheUtils
import com.pellemex.yingba.base.utils.HxUtils
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.base.view.PopupWindowUpdateHead
import com.pellemex.yingba.base.view.SelectImgDialog
import com.pellemex.yingba.my.bean.MyBindingBean
import com.pellemex.yingba.my.bean.MySettingBean
import com.pellemex.yingba.my.bean.SettingInfo

import kotlinx.android.synthetic.main.my_activity_setting.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/my/setting")
class SettingActivity : BaseActivity() {

    /**
     * Set by httpLoad and null until the first load succeeds, so row 0 binds a null username and
     * the bind-email route passes a null email until then.
     */
    var mSettingInfo: SettingInfo? = null
    private lateinit var mAdapterLayout: LinearLayoutManager
    lateinit var mAdapter: CommonAdapter<MyBindingBean>
    private var mDialogAvatar = SelectImgDialog()
    /**
     * Reassigned each time a confirmation dialog is built, for logout and for cache clearing
     * alike.
     */
    lateinit var mDialog: DialogCommon
    var mList = arrayListOf<MyBindingBean>()
    /**
     * Link from the latest update check, handed to UpdateService as DOWN_APK_URL; it stays null if
     * no check has returned data.
     */
    var mUpdateApkUrl: String? = null
    /**
     * Paired by index with mMenuList in initData, so both lists must keep the same order, and this
     * one needs at least as many entries; index 4 is the email row both here and in httpLoad.
     */
    private val mIconList = listOf(
        R.drawable.my_setting_username
        , R.drawable.my_setting_updatepass
        , R.drawable.my_setting_aboutus
        , R.drawable.my_setting_updatephone
        , R.drawable.my_setting_updateemail
        , R.drawable.my_setting_clearcache
        , R.drawable.my_setting_update
        , R.drawable.my_setting_feedback
    )
    /**
     * Row texts also serve as row identity: the click handler finds the action by comparing text,
     * not position.
     */
    private val mMenuList = arrayListOf<String>()
    private var mPopupWindow: PopupWindowUpdateHead? = null
    override fun bindLayout(): Int = R.layout.my_activity_setting

    override fun initData() {
        super.initData()

        mMenuList.add(getString(R.string.my_setting_name_username))
        mMenuList.add(getString(R.string.my_setting_name_updatepass))
        mMenuList.add(getString(R.string.my_setting_name_aboutus))
        mMenuList.add(getString(R.string.my_setting_name_updatephone))
        // Row 4 starts with the bind-email text; httpLoad may later switch it to the update-email
        // text or remove the row.
        mMenuList.add(getString(R.string.my_setting_name_bindingemail))
        mMenuList.add(getString(R.string.my_setting_name_clearcache))
        mMenuList.add(getString(R.string.my_setting_name_checkUpdate))
        mMenuList.add(getString(R.string.my_setting_name_feedback))


        // Builds one MyBindingBean per menu text, taking the icon at the same index, giving eight
        // rows for eight texts.
        for (index in mMenuList.indices) {
            MyBindingBean().apply {
                this.icon = mIconList[index]
                this.menu = mMenuList[index]
            }.also {
                mList.add(it)
            }
        }
    }

    override fun initView() {
        super.initView()
        // The request starts before initAdapter runs; its onNext calls
        // mAdapter.notifyDataSetChanged, so it relies on the adapter being assigned by the time
        // the response arrives.
        httpLoad()
        initAdapter()
    }

    override fun initListener() {
        super.initListener()

        topViewMySetting.setBackClickListener { finish() }

        //选择头像
        rlMySettingUser.setOnClickListener {

            mDialogAvatar.show(supportFragmentManager, "dialog_photo")
        }

        // The first lambda handles the camera choice and the second the album choice; request
        // codes 102 and 104 match the @AfterPermissionGranted values on the two open methods, so
        // EasyPermissions runs them again once the permission is granted.
        mDialogAvatar.setSelectCallback({
            //选择拍照
            if (EasyPermissions.hasPermissions(this, *PermissionData.CAMERA)) {
                //执行操作内容
                openCameraAndUploadServer()
            } else {
                //未获取相应权限，去获取权限
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.permission_open_camera),
                    102,
                    *PermissionData.CAMERA
                )
            }
        }, {

            //选择相册
            if (EasyPermissions.hasPermissions(this, *PermissionData.READWRITE)) {
                //执行操作内容
                openAlbumAndUploadServer()
            } else {
                //未获取相应权限，去获取权限
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.permission_open_albue),
                    104,
                    *PermissionData.READWRITE
                )
            }
        })
        //退出登录
        btnMySettingQuit.setOnClickListener {
            // A new dialog is built on every tap; the lambda given to it starts the logout
            // request.
            mDialog = DialogCommon(this,
                "确定退出当前账号？",
                null,
                null,
                null,
                null,
                {
                    exitAppHttp()
                })
            mDialog.show()
        }
    }

    //初始化适配器配置
    private fun initAdapter() {
        mAdapterLayout = LinearLayoutManager(this@SettingActivity)
        rvMySetting.layoutManager = mAdapterLayout
        mAdapter = CommonAdapter<MyBindingBean>(this@SettingActivity,
            R.layout.my_activity_setting_item,
            mList,
            { holder, t, position, _ ->

                when (position) {
                    // Sets the background from position: the first row gets the top-rounded
                    // ripple, the last gets the bottom-rounded ripple and hides its divider, and
                    // every other row gets the plain ripple with the divider shown.
                    0 -> (holder.getView(R.id.rlMySettingRv) as RelativeLayout)
                        .setBackgroundResource(R.drawable.ripple_bg_top_radius)

                    // lastIndex is read at bind time, so the styling follows removals: after
                    // httpLoad drops the email row, seven rows remain and position 6 gets the
                    // bottom style.
                    mList.lastIndex -> {
                        (holder.getView(R.id.rlMySettingRv) as RelativeLayout)
                            .setBackgroundResource(R.drawable.ripple_bg_bottom_radius)
                        holder.getView(R.id.viewMySettingRvLine).visibility = View.GONE
                    }

                    else -> {
                        (holder.getView(R.id.rlMySettingRv) as RelativeLayout)
                            .setBackgroundResource(R.drawable.ripple_bg)
                        holder.getView(R.id.viewMySettingRvLine).visibility = View.VISIBLE
                    }

                }
                // Only row 0 shows a value (the username) and hides the arrow; every other row
                // clears the text and shows the arrow, so a recycled holder keeps no stale
                // username.
                when (position) {
                    0 -> {
                        holder.setText(R.id.tvMySettingRvRight, mSettingInfo?.username)
                        (holder.getView(R.id.ivMySettingRvRight) as ImageView).visibility =
                            View.GONE
                    }
                    else -> {
                        holder.setText(R.id.tvMySettingRvRight, "")
                        (holder.getView(R.id.ivMySettingRvRight) as ImageView).visibility =
                            View.VISIBLE
                    }
                }
                holder.setImageResource(R.id.ivMySettingRvIcon, t.icon!!)
                holder.setText(R.id.tvMySettingRvMenu, t.menu!!)

                when (getString(R.string.my_setting_name_bindingemail)) {
                    t.menu -> {

                    }
                }
                //显示缓存大小
                when (getString(R.string.my_setting_name_clearcache)) {
                    t.menu -> {
                        holder.setText(R.id.tvMySettingRvCache, GlideCacheUtils.getCacheSize(this@SettingActivity))
                        (holder.getView(R.id.tvMySettingRvCache) as TextView).visibility =
                            View.VISIBLE
                    }
                    else -> (holder.getView(R.id.tvMySettingRvCache) as TextView).visibility =
                        View.GONE
                }
            }, { view, _, position ->
                when (getString(R.string.my_setting_name_updatepass)) {
                    // Each block compares the tapped row's current text with one string resource.
                    // Because row 4 can be renamed or removed, matching by text keeps each action
                    // tied to its row, where a fixed position would point at the wrong row after a
                    // removal.
                    mList[position].menu -> {
                        ARouter.getInstance().build("/my/setting_updatePass")
                            .navigation()
                    }
                }

                when (getString(R.string.my_setting_name_aboutus)) {
                    mList[position].menu -> {
                        ARouter.getInstance().build("/my/setting_aboutUs")
                            .navigation()
                    }
                }


                when (getString(R.string.my_setting_name_updatephone)) {
                    mList[position].menu -> {
                        // Opens the phone change screen with isRegin set to true.
                        ARouter.getInstance().build("/my/setting_updatePhone")
                            .with(Bundle().apply {
                                putBoolean("isRegin", true)
                            })
                            .navigation()
                    }
                }

                when (getString(R.string.my_setting_name_updateemail)) {
                    mList[position].menu -> {
                        // The update-email and bind-email rows open the same route with request
                        // code 58; onActivityResult reloads the settings when that screen returns
                        // RESULT_OK. Only the bind path passes the current email.
                        ARouter.getInstance().build("/my/setting_updateEmail")
                            .navigation(this, 58)
                    }
                }

                when (getString(R.string.my_setting_name_bindingemail)) {
                    mList[position].menu -> {
                        ARouter.getInstance().build("/my/setting_updateEmail")
                            .withString("email", mSettingInfo?.email)
                            .navigation(this, 58)
                    }
                }

                when (getString(R.string.my_setting_name_clearcache)) {
                    mList[position].menu -> {
                        // After confirmation the Glide cache is cleared and the tapped row's own
                        // TextView is set to "0.00KB" directly rather than rebinding the adapter.
                        mDialog = DialogCommon(this,
                            "温馨提示",
                            "确定要清除所有缓存数据吗？",
                            null,
                            null,
                            null,
                            {
                                //执行清除缓存操作
                                GlideCacheUtils.clearImageAllCache(this@SettingActivity)
                                //清除缓存，设置缓存文件为0kb
                                view.findViewById<TextView>(R.id.tvMySettingRvCache).text =
                                    "0.00KB"
                                App.toast.success("清除成功")

                            })
                        mDialog.show()
                    }
                }

                when (getString(R.string.my_setting_name_checkUpdate)) {
                    mList[position].menu -> {
                        checkUpdate()
                    }
                }

                when (getString(R.string.my_setting_name_feedback)) {
                    mList[position].menu -> {
                        ARouter.getInstance().build("/my/setting_feedBack")
                            .navigation()
                    }
                }
            })
        rvMySetting.adapter = mAdapter
    }

    //检查版本
    fun checkUpdate() {
        // The response drives a dialog; the subscriber is built with the activity and true, like
        // the other requests that follow user actions.
        RequestManager
            .instanceApi
            .updateApk(4)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<UpdateBean>>(this@SettingActivity, true) {
                override fun onNext(result: BaseBean<UpdateBean>) {
                    var isForceUpdate = true
                    //判断是否有新版本，有就提示更新
                    result.data?.let {
                        mUpdateApkUrl = it.link
                        isForceUpdate = it.forceUpdate == 1
                        DialogCommon(
                            this@SettingActivity,
                            "版本更新",
                            "请更新版本",
                            null,
                            "立即更新",
                            {

                                // With forceUpdate 1 this lambda shows a toast and, 2000 ms later
                                // on the main thread, finishes every activity on the stack; with 0
                                // it does nothing.
                                if (isForceUpdate) {
                                    App.toast.info("请更新版本")
                                    Handler(Looper.getMainLooper()).postDelayed({

                                        ActivityStack.finishAll()
                                    }, 2000)
                                }
                            },
                            {
                                // This lambda starts the download path, which first checks storage
                                // permission.
                                toUpdateApk()
                            }
                        ).show()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * The value 101 matches the request code below, so EasyPermissions calls this method again
     * once storage permission is granted.
     */
    @AfterPermissionGranted(101)
    fun toUpdateApk() {
        if (EasyPermissions.hasPermissions(this, *PermissionData.READWRITE)) {
            var intent = Intent(this, UpdateService::class.java)
            intent.putExtra("DOWN_APK_URL", mUpdateApkUrl)
            // From Android O, a service started from the background must be started with
            // startForegroundService, and the service must then call startForeground.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_readwrite_tip),
                101,
                *PermissionData.READWRITE
            )
        }
    }


    //请求数据
    private fun httpLoad() {
        RequestManager.instance.createService(ApiService::class.java)
            .mySetting(UserData.token)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<MySettingBean>>(this@SettingActivity) {
                override fun onNext(result: BaseBean<MySettingBean>) {
                    result.data?.let { info ->

                        mSettingInfo = info.settingInfo
                        // A non-blank email picks the row text: isValid 1 gives the update-email
                        // text, anything else gives the bind-email text. A blank email removes row
                        // 4, but only while it still holds an email text. After one removal index
                        // 4 holds the clear-cache row, so a second load leaves it alone.
                        if (!info.settingInfo.email.isNullOrBlank()) {
                            if (info.settingInfo.isValid == 1) {
                                mList[4].menu = getString(R.string.my_setting_name_updateemail)
                            } else {
                                mList[4].menu = getString(R.string.my_setting_name_bindingemail)
                            }
                        } else if (mList[4].menu == getString(R.string.my_setting_name_bindingemail)
                            || mList[4].menu == getString(R.string.my_setting_name_updateemail)) {
                            // the email entry may already be gone after an earlier load
                            mList.removeAt(4)
                        }

                        ImageLoader.loader()
                            .load(
                                this@SettingActivity,
                                info.settingInfo.avatar,
                                tvMySettingUserImage,
                                R.drawable.default_head,
                                null,
                                false,
                                0f,
                                com.app.common.imageloader.CacheType.NONE,
                                true
                            )
                        // Keeps the in-memory user record's avatar equal to the value the server
                        // just returned.
                        UserData.userInfoBean.user.avatar = info.settingInfo.avatar
                        // Rebinding refreshes the username on row 0 and any change to the email
                        // row.
                        mAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

    //退出账号
    fun exitAppHttp() {
        RequestManager.instance.createService(ApiService::class.java)
            .mySettingExitLogin(UserData.token)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<Any>>(this@SettingActivity, true) {
                override fun onNext(result: BaseBean<Any>) {
                    // Only code 12000 counts as success; other codes leave the user signed in and
                    // the screen open.
                    if (result.code == 12000) {
                        // Signs out of chat and clears user and resume data before navigating, so
                        // the main and login screens open without the old session; finish then
                        // closes this screen.
                        exitHxChat()
                        HxUtils.loginOut()
                        DataManager.clearUserData()
                        DataManager.clearResumeData()
                        App.toast.success("退出成功")
                        ARouter.getInstance()
                            .build("/app/main")
                            .withBoolean("isQuit", true)
                            .navigation()
                        ARouter.getInstance().build("/login/log")
                            .navigation()
                        finish()
                    }
                }
            })
    }

    //修改头像
    fun updateAvatarHttp(uri: String) {
        RequestManager.instance.createService(ApiService::class.java)
            .mySettingUpdateAvatar(uri, UserData.token)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<String>>(this@SettingActivity, true) {
                override fun onNext(result: BaseBean<String>) {
                    // On success the settings are reloaded, so the new avatar is fetched from the
                    // server and shown.
                    if (result.code == 12000) {
                        httpLoad()
                        App.toast.success("设置成功")
                    }
                }

                override fun onError(e: Throwable) {
                    // Passes a lambda to the base error handler that shows a failure toast.
                    super.onError(e, {
                        App.toast.error("设置失败")
                    })
                }
            })
    }

    //打开相机并上传图片到服务器
    @AfterPermissionGranted(102)
    private fun openCameraAndUploadServer() {
        // The apply block sets cropping to 300 by 300 before the config is assigned to the shared
        // PhotoUtil instance. The callback uploads the picked file to OSS and, on success, sends
        // the returned URL to updateAvatarHttp; on failure it shows the message from the upload.
        PhotoUtil.getInstance().config = PhotoConfig(this, 1) {
            OssUpUtils.uploadImgToOss(this@SettingActivity, it, { isSuc, pathUrl, message ->
                if (isSuc) {
                    updateAvatarHttp(pathUrl)
                } else {
                    App.toast.error(message)
                }
            })
        }.apply {
            cuted = true
            cutWidth = 300
            cutHeight = 300
        }
    }

    //打开相册并上传图片到服务器
    @AfterPermissionGranted(104)
    private fun openAlbumAndUploadServer() {
        // Same flow as the camera path with the other PhotoConfig mode value: crop to 300 by 300,
        // upload to OSS, then update the avatar on the server.
        PhotoUtil.getInstance().config = PhotoConfig(this, 2) {
            OssUpUtils.uploadImgToOss(this@SettingActivity, it, { isSuc, pathUrl, message ->
                if (isSuc) {
                    updateAvatarHttp(pathUrl)
                } else {
                    App.toast.error(message)
                }
            })
        }.apply {
            cuted = true
            cutWidth = 300
            cutHeight = 300
        }
    }

    //退出环信聊天
    private fun exitHxChat() {
        // All three callbacks are empty, so the logout result is ignored and exitAppHttp carries
        // on without waiting for it.
        EMClient.getInstance().logout(false, object : EMCallBack {
            override fun onSuccess() {

            }

            override fun onProgress(progress: Int, status: String?) {

            }

            override fun onError(code: Int, error: String?) {

            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 58 is the one used when opening the email screen. Codes 58 and 59 both
        // reload the settings only when the result is RESULT_OK.
        when (requestCode) {
            58 -> if (resultCode == Activity.RESULT_OK) {
                httpLoad()

            }

            59 -> if (resultCode == Activity.RESULT_OK) {
                httpLoad()

            }
        }
    }
}
