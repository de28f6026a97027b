/*
 * Hosts the app's five main tabs in one container and switches between them from a bottom radio
 * group by hiding the current fragment and adding or showing the chosen one. The radio listener,
 * showFragment and onActivityResult work together: choosing tab 2, 3 or 4 while logged out puts
 * the radio back on the tab that was showing, opens login, and re-checks the asked-for tab when
 * login returns OK. RxBus events hide or show the navigation bar and switch back-key handling into
 * a video-capture mode. Each resume also checks preloaded update data to offer an APK update, and
 * a second back press within two seconds closes the app.
 */
package com.pellemex.yingba.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.FragmentAdapter
import com.app.common.extensions.dp2px
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.extensions.statusTranslucent
import com.app.common.rxbus2.RxBus
import com.app.common.utils.ActivityStack
import com.app.common.utils.PermissionData
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.bean.UpdateBean
import com.pellemex.yingba.base.data.AppInfoData
import com.pellemex.yingba.base.data.InfoData
import com.pellemex.yingba.base.data.StaticData
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.event.EventBack
import com.pellemex.yingba.base.event.EventMain
import com.pellemex.yingba.base.event.EventResumeVideoMain
import com.pellemex.yingba.base.service.UpdateService
import com.pellemex.yingba.base.view.DialogCommon
import com.pellemex.yingba.job.MainJobFragment
import com.pellemex.yingba.main.utils.PreLoadData
import com.pellemex.yingba.my.MainMyFragment
import com.pellemex.yingba.news.MainNewsFragment
import com.pellemex.yingba.resume.MainResumeFragment
import com.pellemex.yingba.yingying.MainYingyingFragment
import com.pellemex.yingba.yingying.data.PrimaryConst

import kotlinx.android.synthetic.main.main_activity_main.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route (path = "/app/main")
class MainActivity : BaseActivity() {
    // True while the navigation bar is hidden for video capture; onBackPressed then posts
    // EventBack instead of starting the exit countdown.
    private var mIsTakeInto = false
    //返回键退出
    private var mTimeLast = 0L
    private lateinit var mItemTitle: List<String>
    private lateinit var mFragmentList: List<Fragment>
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var fm: FragmentManager
    private val KEY_CUR_ITEM = "curItem"
    // Each tab is first looked up by the tag showFragment gives it, its list position as text, so
    // fragments the system restores after recreation are reused rather than duplicated; tags "0"
    // to "4" follow the order of mFragmentList.
    private val mMainYingyingFragment by lazy { supportFragmentManager.findFragmentByTag("0") as? MainYingyingFragment ?: MainYingyingFragment() }
    private val mMainNewsFragment by lazy { supportFragmentManager.findFragmentByTag("3") as? MainNewsFragment ?: MainNewsFragment() }
    private val mMainResumeFragment by lazy { supportFragmentManager.findFragmentByTag("2") as? MainResumeFragment ?: MainResumeFragment() }
    private val mMainJobFragment by lazy { supportFragmentManager.findFragmentByTag("1") as? MainJobFragment ?: MainJobFragment() }
    private val mMainMyFragment by lazy { supportFragmentManager.findFragmentByTag("4") as? MainMyFragment ?: MainMyFragment() }
    private val TimeSpace = 2000
    // Index of the fragment now shown; -1 means none, so the first showFragment has nothing to
    // hide.
    private var curItem = -1
    // Last tab asked for from the radio group, kept so a tab that needs login can be re-selected
    // after the login result.
    private var preItem = -1
    //进入时选择页
    private var mFirstItem = 0
    // Puts the radio and the fragment back on the tab saved in onSaveInstanceState.
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState?.let {
            showBottomBav(it.getInt(KEY_CUR_ITEM))
            showFragment(it.getInt(KEY_CUR_ITEM))
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checks for an update on every resume, because setPreUpdateApk acts only while the
        // activity is resumed.
        onUpdate()
    }

    override fun initTop() {
        super.initTop()
        statusTranslucent()
    }

    override fun bindLayout() = R.layout.main_activity_main

    override fun initData() {
        super.initData()
        intent?.let {
            // The "main_item" extra picks the first tab shown and defaults to 0.
            mFirstItem = it.getIntExtra("main_item", mFirstItem)
        }
        mFragmentList = listOf<Fragment>(mMainYingyingFragment, mMainJobFragment
                ,mMainResumeFragment
                ,mMainNewsFragment,mMainMyFragment)
        mItemTitle = listOf<String>(applicationContext.getString(R.string.yy_app_name)
                , applicationContext.getString(R.string.job_app_name)
                , applicationContext.getString(R.string.resume_app_name)
                , applicationContext.getString(R.string.news_app_name)
                , applicationContext.getString(R.string.my_app_name))
        fm = activity.supportFragmentManager
    }
    override fun initView() {
        super.initView()
        mAdapter = FragmentAdapter(supportFragmentManager,mFragmentList,mItemTitle)
        // curItem is still -1 here, so showBottomBav falls to its else branch and checks the first
        // radio.
        showBottomBav(curItem)
        setBottomTabView(false)
        showFragment(mFirstItem)
    }
    private fun setBottomTabView(isVideo:Boolean){
        // setCompoundDrawables draws nothing without bounds, so each icon is sized first; the
        // resume tab gets 30dp and the rest 24dp.
        var drawable=resources.getDrawable(R.drawable.selector_main_tab_yy)
        drawable.setBounds(0, 0, dp2px(24), dp2px(24))
        var drawable1=resources.getDrawable(R.drawable.selector_main_tab_job)
        drawable1.setBounds(0, 0, dp2px(24), dp2px(24))
        var drawable2=resources.getDrawable(R.drawable.selector_main_tab_resume)
        drawable2.setBounds(0, 0, dp2px(30), dp2px(30))
        var drawable3=resources.getDrawable(R.drawable.selector_main_tab_news)
        drawable3.setBounds(0, 0, dp2px(24), dp2px(24))
        var drawable4=resources.getDrawable(R.drawable.selector_main_tab_my)
        drawable4.setBounds(0, 0, dp2px(24), dp2px(24))

        rbtnMainYy.setCompoundDrawables(null,drawable,null,null)
        rbtnMainJob.setCompoundDrawables(null,drawable1,null,null)
        rbtnMainResume.setCompoundDrawables(null,drawable2,null,null)
        rbtnMainNews.setCompoundDrawables(null,drawable3,null,null)
        rbtnMainMy.setCompoundDrawables(null,drawable4,null,null)

        rbtnMainYy.setTextColor (resources.getColorStateList(R.color.color_select_main_tab))
        rbtnMainJob.setTextColor (resources.getColorStateList(R.color.color_select_main_tab))
        rbtnMainResume.setTextColor (resources.getColorStateList(R.color.color_select_main_tab))
        rbtnMainNews.setTextColor (resources.getColorStateList(R.color.color_select_main_tab))
        rbtnMainMy.setTextColor (resources.getColorStateList(R.color.color_select_main_tab))
    }
    override fun initValue() {
        super.initValue()


    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        super.initListener()
        rGroupMainNavigation.setOnCheckedChangeListener { _, checkedId ->
            preItem = when(checkedId){
                R.id.rbtnMainYy -> 0
                R.id.rbtnMainJob -> 1
                R.id.rbtnMainResume -> 2
                R.id.rbtnMainNews -> 3
                R.id.rbtnMainMy -> 4
                else -> preItem
            }
            PrimaryConst.checkIndex=preItem
            // Leaving tab 0 pauses its video first; tabs 2 to 4 are shown only for a logged-in
            // user.
            when (preItem){
                (0) -> {showFragment(preItem)}
                (1) -> {
                    mMainYingyingFragment.videoPause()
                    showFragment(preItem)
                }
                (2),(3),(4)-> {
                    mMainYingyingFragment.videoPause()
                    if(UserData.isLogin){
                        showFragment(preItem)
                    }else{
                        // Checking the radio again fires this listener once more with the old tab
                        // id, so the asked-for tab is kept for the login result.
                        val askedItem = preItem
                        showBottomBav(curItem)
                        preItem = askedItem
                        ARouter.getInstance().build("/login/log").navigation(this,104)
                    }
                }
            }

        }
        // Tapping the first tab restarts its video at the saved layout position and refreshes the
        // list when the fragment is already on screen.
        rbtnMainYy.setOnClickExtNoFast {
            mMainYingyingFragment.videoStart(mMainYingyingFragment.mLayoutManager,mMainYingyingFragment.mItemPosition)
           if( mMainYingyingFragment.isVisible){
               mMainYingyingFragment.setRefreshAndHttpLoad()
           }
        }
        //接收跳转
        val disposable = RxBus.toFlowable()
                .subscribe { data ->
                    when (data) {
                        is EventMain ->{
                            when(data.type){
                                EventMain.TYPE_SHOW_TAKEVIDEO_INTO->{
                                    // The bar is hidden only while tab 2 is current; the same
                                    // event on any other tab changes nothing.
                                    if(curItem==2){
                                        rGroupMainNavigation.visibility = View.GONE
                                        mIsTakeInto=true
                                    }
                                }
                                EventMain.TYPE_SHOW_TAKEVIDEO_EXIT->{
                                    rGroupMainNavigation.visibility = View.VISIBLE
                                    mIsTakeInto=false
                                }
                                EventMain.TYPE_SHOW_TAKEVIDEO->{
                                     setBottomTabView(true)
                                }
                                EventMain.TYPE_SHOW_TAKEVIDEO_NO->{
                                    rGroupMainNavigation.visibility = View.VISIBLE
                                    setBottomTabView(false)
                                    mIsTakeInto=false
                                }
                                else->{
                                    // Any other EventMain type brings the bar back and leaves
                                    // capture mode.
                                    rGroupMainNavigation.visibility = View.VISIBLE
                                    mIsTakeInto=false
                                }
                            }
                        }
                        else ->{}
                    }
                }
        // Hands the subscription to the base class so it can be released with the activity.
        addSubscription(disposable)
    }
    private fun showBottomBav(position:Int){
        // Checking a radio fires the group listener, so this also drives fragment switching and
        // the login check; any index outside 0 to 4 selects the first tab.
        val radio = when(position){
            0 -> rbtnMainYy
            1 -> rbtnMainJob
            2 -> rbtnMainResume
            3 -> rbtnMainNews
            4 -> rbtnMainMy
            else ->  rbtnMainYy
        }
        radio.isChecked=true
    }
    private fun showFragment(position:Int){
        // 判断被点击的Item是否为当前显示的Item
        if (position != curItem) {
            val ft = fm.beginTransaction()
            val fragment = mFragmentList[position]
            if (curItem >= 0) {
                ft.hide(mFragmentList[curItem])
            }
            if (!fragment.isAdded) {
                // Added with its position as tag so the lazy fragment lookups find it again after
                // recreation.
                ft.add(R.id.frameLayout, fragment,position.toString())

            } else {
                ft.show(fragment)
            }
            if(!this.isFinishing) {
                ft.commitAllowingStateLoss()
                // Runs the transaction now rather than later, so isAdded and isVisible are already
                // true for the code that runs right after.
                this.supportFragmentManager.executePendingTransactions()
            }
            // Updated even when the activity is finishing and nothing was committed.
            curItem = position
        }
        rGroupMainNavigation.visibility = View.VISIBLE
        RxBus.post(EventResumeVideoMain(14))
    }
    /**
     * 升级
     */
    private fun onUpdate(){
        // 获取预加载数据
        PreLoadData.instance.getPreData("updateApk")?.let {
            setPreUpdateApk(it)
        }
        PreLoadData.instance.addListenerPreData("updateApk"){
                setPreUpdateApk(it)
        }
    }
    private fun setPreUpdateApk(it: Pair<Boolean, Any?>) {
        // StaticData.isShowUpdateApk is set just before the dialog opens, so the dialog appears
        // once while that flag stays true; it also needs first to be true, second to be an
        // UpdateBean and a non-blank link.
        if(isResume()&&!StaticData.isShowUpdateApk){
            val first = it.first
            if(first){
                (it.second as? UpdateBean)?.let {
                    mUpdateApkUrl = it.link
                    // Only forceUpdate equal to 1 forces the update; null or any other value
                    // leaves it optional.
                    val isForceUpdate = it.forceUpdate != null && it.forceUpdate == 1
                    if (!mUpdateApkUrl.isNullOrBlank()) {
                        StaticData.isShowUpdateApk = true
                        DialogCommon(this, "版本更新", "请更新版本",
                                null, "立即更新",{
                            // For a forced update this callback shows a toast and, 2000 ms later,
                            // calls ActivityStack.finishAll.
                            if (isForceUpdate) {
                                App.toast.info("请更新版本")
                                Handler(Looper.getMainLooper()).postDelayed({
                                    ActivityStack.finishAll()
                                }, 2000)
                            } },{toUpdateApk()}
                        ).show()
                    }

                }

            }
        }
    }
    private var mUpdateApkUrl: String? = null
    // EasyPermissions calls this again once request 101 is granted, so the download starts after
    // the user allows storage access.
    @AfterPermissionGranted(101)
    private fun toUpdateApk() {
        if (EasyPermissions.hasPermissions(this, *PermissionData.READWRITE)) {
            val intent = Intent(this, UpdateService::class.java)
            intent.putExtra("DOWN_APK_URL", mUpdateApkUrl)

            // From Android O, a service started in the background must be started as a foreground
            // service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_readwrite_tip)
                    , 101, *PermissionData.READWRITE)
        }

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both fragments see every result before the activity handles it.
        mMainYingyingFragment.onNewsResult(requestCode,resultCode,data)
        mMainNewsFragment.onNewsResult(requestCode,resultCode,data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    104 -> { //登陆返回
                        // Checking the radio fires the listener again with preItem's tab; if the
                        // user is now logged in, that tab is shown.
                        showBottomBav(preItem)
                    }
                }
            }
            else -> {}
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            val isQuit = it.getBooleanExtra("isQuit", false)
            val perfectVideo = it.getBooleanExtra("perfectVideo", false)
            val showItem = it.getIntExtra("main_item", -1)
            // isQuit goes to tab 0 and perfectVideo to tab 2; a valid main_item is applied after
            // them and wins, so isQuit with main_item 3 ends on tab 3.
            if (isQuit) {
                showBottomBav(0)
                showFragment(0)
            } else if (perfectVideo) {
                showBottomBav(2)
                showFragment(2)
            }
            if(showItem>-1){
                showBottomBav(showItem)
                showFragment(showItem)
            }
        }
    }
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Read back in onRestoreInstanceState to show the same tab after recreation.
        outState?.putInt(KEY_CUR_ITEM, curItem)
    }
    //返回键盘退出
    override fun onBackPressed() {
        if(mIsTakeInto){
            RxBus.post(EventBack(EventMain.TYPE_SHOW_TAKEVIDEO_INTO))
        }else{
            val timeCur = System.currentTimeMillis()
            // Exit needs two presses under 2000 ms apart: pressing at 10000 and 11500 exits, while
            // pressing at 10000 and 12500 only shows the tip again and restarts the window from
            // 12500.
            if (timeCur - mTimeLast < TimeSpace) {
                App.toast.cancelToastX()
                // When the relaunch flag is set it is cleared and the app exits through App;
                // otherwise isFirstResume is reset and every activity in the stack is finished.
                if (AppInfoData.isRelaunch) {
                    AppInfoData.isRelaunch = false
                    App.instance.exitApp()
                } else {
                    InfoData.isFirstResume = false
                    ActivityStack.finishAll()
                }
            } else {
                mTimeLast = timeCur
                App.toast.info(getString(R.string.app_exit_tip))
            }
        }

    }
}
