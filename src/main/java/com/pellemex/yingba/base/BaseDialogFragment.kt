/*
 * Base dialog fragment. When built with isInject true, it fills ARouter-injected fields in
 * onCreateView just before handing off to the base onCreateView, so injected values are ready when
 * the view is created.
 */
package com.pellemex.yingba.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.base.AppBaseDialogFragment

abstract class BaseDialogFragment(private val isInject: Boolean = false) : AppBaseDialogFragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (isInject) {
            ARouter.getInstance().inject(this)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
