/*
 * Base class for the app's fragments. When the view is created, it sets mContext to the
 * application instance and, if asked, runs ARouter injection, then leaves view creation to
 * AppBaseFragment. Permission results go to EasyPermissions, which calls the empty granted and
 * denied hooks that subclasses can override. Activity results go to SimplePhotoUtil. Each
 * destroyed fragment is handed to the app's ref watcher.
 */
package com.pellemex.yingba.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.base.AppBaseFragment
import com.pellemex.yingba.base.photo.SimplePhotoUtil

import pub.devrel.easypermissions.EasyPermissions

abstract class BaseFragment @JvmOverloads constructor(private val isInject: Boolean = false) : AppBaseFragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Holds the application instance, not the host activity, and is assigned only in onCreateView,
     * so reading it earlier throws the lateinit access exception.
     */
    protected lateinit var mContext: Context

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = App.getInstance()
        // Injection runs before super.onCreateView returns the view.
        if (isInject) {
            //进行ARouter注入
            ARouter.getInstance().inject(this)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this call, EasyPermissions would never invoke onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its requestCode, so SimplePhotoUtil must ignore codes
        // it did not start.
        SimplePhotoUtil.getInstance().onPhotoResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        App.getRefWatcher(activity).watch(this)
    }

}
