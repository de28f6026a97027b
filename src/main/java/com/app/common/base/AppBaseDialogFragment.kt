package com.app.common.base

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 弹窗基类：onCreateView 加载 bindLayout() 的布局，视图建好后依次调用 initData、initView、initListener、initValue，
 * 之后 mIsPrepare 为 true。
 */
abstract class AppBaseDialogFragment : DialogFragment() {
    lateinit var mRootView: View
    var mIsPrepare = false

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    abstract fun bindLayout(): Int

    open fun initView() {}

    open fun initListener() {}

    open fun initData() {}

    open fun initValue() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(bindLayout(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        initListener()
        initValue()
        // Set only after all init steps, so it marks a fully built view.
        mIsPrepare = true
    }

    override fun onDestroyView() {
        // Cleared before the view goes, so nothing treats the old view as ready.
        mIsPrepare = false
        super.onDestroyView()
    }

    fun show(manager: FragmentManager?) {
        // Skipping an added fragment avoids the "already added" crash on repeated calls; the tag
        // is the simple class name.
        if (manager != null && !isAdded) show(manager, javaClass.simpleName)
    }

    /**
     * 弹窗外部背景透明（不变暗）。
     */
    fun setOutBackgroundTransparent() {
        dialog?.window?.setDimAmount(0f)
    }
}
