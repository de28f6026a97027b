/*
 * Common base for the app's activities. It can fill ARouter-injected fields, hands permission
 * results to EasyPermissions, forwards every activity result to both photo helpers, and retries
 * the APK install after the install-permission screen returns. On destroy it dismisses the shared
 * dialog and passes the activity to the app's LeakCanary watcher.
 */
package com.pellemex.yingba.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.base.AppBaseActivity
import com.app.common.utils.photo.PhotoUtil
import com.pellemex.yingba.base.constant.ImageCodeHandler
import com.pellemex.yingba.base.photo.SimplePhotoUtil
import com.pellemex.yingba.base.utils.InstallApp
import com.pellemex.yingba.base.view.DialogCommon

import pub.devrel.easypermissions.EasyPermissions

/**
 * isInject defaults to false; subclasses that declare ARouter-injected fields pass true.
 */
abstract class BaseActivity(private val isInject: Boolean = false) : AppBaseActivity(), EasyPermissions.PermissionCallbacks {
    lateinit var imgHandler: ImageCodeHandler
    /**
     * Set to App.instance, the application object, not this activity.
     */
    protected lateinit var mContext: Context// App context
    var mDialogCommon: DialogCommon? = null //公用凸显弹窗
    var totalTime = -1 //总时间：
    var timing = 1 //倒计时中
    var timingOver = 2 //倒计时结束

    override fun onCreate(savedInstanceState: Bundle?) {
        mContext = App.instance
        // Injection runs before super.onCreate, so injected fields are already filled when the
        // base class's onCreate runs.
        if (isInject) {
            ARouter.getInstance().inject(this)
        }
        super.onCreate(savedInstanceState)

    }

    // 将权限请求结果转交给EasyPermissions
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity,
        // which subclasses override.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    //当用户同意的时候
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {}

    //当用户拒绝的时候
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to both photo helpers, whatever its request code.
        SimplePhotoUtil.instance.onPhotoResult(requestCode, resultCode, data)
        PhotoUtil.getInstance().onPhotoResult(requestCode, resultCode, data)
        when (requestCode) {
            InstallApp.INSTALL_PERMISS_CODE//到设置之中修改了是否允许安装应用
            -> InstallApp.installApk(getActivity() as Activity)
        }
    }

    override fun onPause() {
        setResume(false)
        super.onPause()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        mDialogCommon?.dismiss()
        super.onDestroy()
        // Watched after super.onDestroy, once the activity is expected to become collectable.
        val refWatcher = App.getRefWatcher(this@BaseActivity)
        refWatcher.watch(this) //检测内存
    }
}
