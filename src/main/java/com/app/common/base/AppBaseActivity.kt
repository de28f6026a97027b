package com.app.common.base

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.app.common.api.util.LifeCycleEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * 页面基类：onCreate 里设置 bindLayout() 的布局，再依次调用 initTop、initData、initView、initListener、initValue；
 * addSubscription 加入的订阅在 onDestroy 时清除。
 */
abstract class AppBaseActivity : AppCompatActivity() {
    val mCompositeDisposable = CompositeDisposable()
    /**
     * BehaviorSubject replays DESTROY, so a request composed after destruction ends at once.
     */
    val lifecycleSubject: BehaviorSubject<LifeCycleEvent> = BehaviorSubject.create()
    private var mIsResume = false
    private var mLoadingDialog: ProgressDialog? = null

    // 子类既写 activity 也写 getActivity()，两种写法都指向本页面
    @get:JvmName("activityExt")
    val activity: AppCompatActivity
        get() = this

    /**
     * The activity property's JVM getter is renamed so it does not clash with this function.
     */
    fun getActivity(): AppCompatActivity = this

    abstract fun bindLayout(): Int

    open fun initTop() {}

    open fun initView() {}

    open fun initListener() {}

    open fun initData() {}

    open fun initValue() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is set first so the init steps can find views.
        setContentView(bindLayout())
        initTop()
        initData()
        initView()
        initListener()
        initValue()
    }

    override fun onResume() {
        super.onResume()
        setResume(true)
    }

    override fun onDestroy() {
        // Dismissing before super keeps the dialog window from leaking with the page.
        dismissLoadingDialog()
        mCompositeDisposable.clear()
        lifecycleSubject.onNext(LifeCycleEvent.DESTROY)
        super.onDestroy()
    }

    fun isResume(): Boolean = mIsResume

    fun setResume(isResume: Boolean) {
        mIsResume = isResume
    }

    fun addSubscription(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    /**
     * Renamed because this compiles to the same signature as addSubscription(Disposable).
     */
    @JvmName("addSubscriptionExt")
    fun Disposable.addSubscription() = addSubscription(this)

    fun showLoadingDialog() {
        // No second dialog while one is showing, and none on a finishing page.
        if (isFinishing || mLoadingDialog?.isShowing == true) return
        mLoadingDialog = ProgressDialog(this).apply {
            setMessage("加载中...")
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    fun dismissLoadingDialog() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }
}
