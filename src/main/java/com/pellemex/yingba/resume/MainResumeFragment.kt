/*
 * Hosts the three resume pages (video playback, video recording and text) inside one container and
 * switches between them with hide/show transactions. Each page is created once, or reused if the
 * fragment manager already holds it under the tag "resume<key>", and is kept in a SparseArray
 * keyed by that tag constant. Page switches come from two places: the status-driven choice in
 * logSetRes on lazy load, and EventResumeMain events on RxBus. lastKey records which page to hide
 * on the next switch, and currentKey prevents re-showing the page already on screen. An optional
 * type is forwarded to the shown page as an EventResumeVideoMain event.
 */
package com.pellemex.yingba.resume

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.util.SparseArray

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.api.subscribeExtApi
import com.app.common.logger.Logger
import com.app.common.rxbus2.RxBus
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.constant.ConstFrgmentTag.TAG_FRAGMENT_RESUME_TXT
import com.pellemex.yingba.base.constant.ConstFrgmentTag.TAG_FRAGMENT_RESUME_VIDEO_PALY
import com.pellemex.yingba.base.constant.ConstFrgmentTag.TAG_FRAGMENT_RESUME_VIDEO_TAKE
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.data.StaticData
import com.pellemex.yingba.base.event.EventResumeMain
import com.pellemex.yingba.base.event.EventResumeVideoMain

@Route(path = "/resume/fm_main")
class MainResumeFragment : BaseFragment() {

    private var mIsShowVideoPaly = false//预存起来用与判断要进入录像还是播放
    /**
     * Writes lastKey into the saved state under KEY_LAST_KEY, but only when a page has been shown.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState?.let {
            lastKey?.let { key -> it.putInt(KEY_LAST_KEY, key) }
        }
    }

    companion object {
        private val KEY_LAST_KEY = "lastKey"
    }

    private lateinit var fm: FragmentManager
    /**
     * Maps each tag constant to its single page instance.
     */
    private val fragments = SparseArray<Fragment>()
    override fun bindLayout(): Int = R.layout.resume_fragment_main

    override fun initData() {
        // This uses the activity's fragment manager, not the child one, so the pages live in the
        // activity's transaction space.
        fm = activity!!.supportFragmentManager
        initFragment()
    }

    override fun initView() {
        super.initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each lazy load starts the resume fetch and picks a page from the current status.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        getData()
        logSetRes()
    }

    override fun onLazyClear() {
        super.onLazyClear()
        hideFragments()
    }

    /*********************Fragment显示隐藏管理的*************************/

    private var lastKey: Int? = null//最后显示的fragment
    private var currentKey: Int? = null//当前fragment

    override fun initListener() {
        // Any EventResumeMain on the bus switches the page, and the subscription is handed to
        // addSubscription.
        val rxbus = RxBus.toFlowable().subscribe {
            if (it is EventResumeMain) {
                showFragment(it.fragmetnTag, it.type)
            }
        }
        addSubscription(rxbus)
    }

    /**
     * 根据简历状态显示对应的页面
     */
    private fun logSetRes() {
        // Status 1 shows playback with type 12, status 2 shows recording with type 13, and any
        // other status restores lastKey or defaults to playback. Setting the flag true for status
        // 1 skips the "no video, so record" redirect in showFragment.
        mIsShowVideoPaly = StaticData.resumeStatus == 1
        when (StaticData.resumeStatus) {
            //播放视频
            1 -> showFragment(TAG_FRAGMENT_RESUME_VIDEO_PALY, 12)
            2 -> showFragment(TAG_FRAGMENT_RESUME_VIDEO_TAKE, 13)
            else -> showFragment(lastKey ?: TAG_FRAGMENT_RESUME_VIDEO_PALY)
        }
        // Resetting the status makes it a one-shot request, so a later lazy load does not force
        // the same page again.
        StaticData.resumeStatus = 0
    }

    private fun getData() {
        RequestManager.instanceResume
                .getResumetAll()
                .compose(composeDefault())
                .subscribeExtApi({ resume ->
                    resume.data?.run {
                        // A successful fetch replaces the shared resume text data, while a null
                        // data field leaves the old value in place.
                        ResumeTxtData.resumeTxtBean = this
                    }
                }, activity = activity)
    }

    private fun initFragment() {
        // A page restored with the activity under its tag is reused, so none is added twice.
        fragments.put(TAG_FRAGMENT_RESUME_VIDEO_TAKE, fm.findFragmentByTag("resume$TAG_FRAGMENT_RESUME_VIDEO_TAKE") ?: MainResumeVideoTakeFragment())
        fragments.put(TAG_FRAGMENT_RESUME_VIDEO_PALY, fm.findFragmentByTag("resume$TAG_FRAGMENT_RESUME_VIDEO_PALY") ?: MainResumeVideoPalyFragment())
        fragments.put(TAG_FRAGMENT_RESUME_TXT, fm.findFragmentByTag("resume$TAG_FRAGMENT_RESUME_TXT") ?: MainResumeTxtFragment())
    }

    fun showFragment(fragmentKey: Int, type: Int? = null) {

        // This re-creates the page map if showFragment runs before initData has filled it.
        if (fragments.size() == 0) {
            initFragment()
        }
        Logger.d("showFragment#$fragmentKey")
        var fragmentShow = fragmentKey
        if (currentKey != fragmentKey) {//显示和当前一样的不切换
            //显示当前的(视频播放)
            if (!mIsShowVideoPaly && fragmentKey == TAG_FRAGMENT_RESUME_VIDEO_PALY && !ResumeTxtData.isHavaResumeVideo) {
                //没有简历视频 显示录制
                fragmentShow = TAG_FRAGMENT_RESUME_VIDEO_TAKE
            }
            //显示新的
            val fragment = fragments.get(fragmentShow)

            val ft = fm.beginTransaction()
            // Only the previously shown page is hidden, so this relies on lastKey tracking every
            // show.
            lastKey?.also {
                fragments.get(it, null)?.run {
                    ft.hide(this)
                }
            }
            if (!fragment.isAdded) {
                // The tag "resume$fragmentShow" must match the lookup in initFragment so restored
                // pages are found again.
                ft.add(R.id.frameLayoutResume, fragment, "resume$fragmentShow")
            } else {
                ft.show(fragment)
            }
            ft.commitAllowingStateLoss()
            this.lastKey = fragmentShow
            currentKey = fragmentShow
        }
        // The type is posted even when the page did not change. The 50 ms delay on the main looper
        // lets the scheduled transaction run before the page receives the event.
        if (type != null) {
            Handler(Looper.getMainLooper()).postDelayed({
                RxBus.post(EventResumeVideoMain(type))
            }, 50)
        }
    }

    /**
     * Clearing currentKey lets the next showFragment show the same page again. lastKey is kept, so
     * that page is still hidden on the next switch.
     */
    fun hideFragments() {
        Logger.d("hideFragments")
        currentKey = null//取消当前的引用
        val ft = fm.beginTransaction()
        fragments.apply {
            for (i in 0 until size()) {
                val get = valueAt(i)
                // Pages that were never added are skipped, because hiding them would fail in the
                // transaction.
                if (get != null && get.isAdded) {
                    ft.hide(get)
                }
            }
        }
        ft.commitAllowingStateLoss()
    }

}
