package com.app.common.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Fragment 基类：onCreateView 加载 bindLayout() 的布局，视图建好后依次调用 initData、initView、initListener、initValue。
 * 懒加载：视图已准备好（mIsPrepare）且可见（mIsVisible）时调用 onLazyLoad，变为不可见时调用 onLazyClear；
 * 可见性来自 setUserVisibleHint（ViewPager）和 onHiddenChanged（show/hide）。
 */
abstract class AppBaseFragment : Fragment() {
    lateinit var mRootView: View
    var mIsPrepare = false
    var mIsVisible = false
    val mCompositeDisposable = CompositeDisposable()

    abstract fun bindLayout(): Int

    open fun initView() {}

    open fun initListener() {}

    open fun initData() {}

    open fun initValue() {}

    open fun onLazyLoad() {}

    open fun onLazyClear() {}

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
        mIsPrepare = true
        // setUserVisibleHint may arrive before the view exists, so visibility is read again here.
        mIsVisible = userVisibleHint && !isHidden
        if (mIsVisible) onLazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        onVisibleChanged(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        onVisibleChanged(!hidden)
    }

    private fun onVisibleChanged(isVisible: Boolean) {
        mIsVisible = isVisible
        // Before the view is ready, only the flag is kept.
        if (!mIsPrepare) return
        // Runs on every visibility change, so onLazyLoad may run many times.
        if (isVisible) onLazyLoad() else onLazyClear()
    }

    override fun onDestroyView() {
        // Later visibility changes then do nothing until a new view is built.
        mIsPrepare = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cleared here rather than in onDestroyView, so subscriptions can outlive the view.
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * 视图未创建时抛出 IllegalStateException。
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")

    fun addSubscription(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    /**
     * Only an AppBaseActivity host shows a dialog; otherwise nothing happens.
     */
    fun showLoadingDialog() {
        (activity as? AppBaseActivity)?.showLoadingDialog()
    }

    fun dismissLoadingDialog() {
        (activity as? AppBaseActivity)?.dismissLoadingDialog()
    }
}
