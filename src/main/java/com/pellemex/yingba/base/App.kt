/*
 * Bootstraps the application process. onCreate publishes the instance in the companion, then
 * starts two setup chains in parallel on the io scheduler: one sets up ARouter, the other runs the
 * patch check, crash reporting, storage, disk logging, the chat SDK, the sharing SDKs and
 * VideoManager. The two chains are merged, and only when both have completed is isInitComplete set
 * and an EventApp posted on RxBus. Other code can wait for that event instead of assuming setup is
 * done. The companion also hands out shared objects that are built lazily from instance, and keeps
 * the LeakCanary watcher that activities use when they are destroyed.
 */
package com.pellemex.yingba.base

import android.content.Context
import android.os.Process
import android.os.StrictMode
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.base.AppBaseApplication
import com.app.common.extensions.getAndroidID
import com.app.common.extensions.getNetWorkTypeName
import com.app.common.extensions.getProcessName
import com.app.common.extensions.getVersionCode
import com.app.common.extensions.getVersionName
import com.app.common.logger.DiskLogAdapter
import com.app.common.logger.Logger
import com.app.common.objectbox.ObjectBoxInit
import com.app.common.rxbus2.RxBus
import com.app.common.utils.PermissionData
import com.app.common.view.ToastX
import com.danikula.videocache.HttpProxyCacheServer
import com.hyphenate.EMConnectionListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.hyphenate.easeui.EaseUI
import com.hyphenate.easeui.domain.EaseAvatarOptions
import com.orhanobut.hawk.Hawk
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher
import com.taobao.sophix.SophixManager
import com.tencent.bugly.crashreport.CrashReport
import com.video.editor.VideoManager
import com.pellemex.yingba.base.data.AppInfoData
import com.pellemex.yingba.base.event.EventApp
import com.pellemex.yingba.base.loginshare.ShareWechatManager
import com.pellemex.yingba.base.utils.DialogManager
import com.pellemex.yingba.base.utils.HxUtils

import hugo.weaving.DebugLog

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.properties.Delegates

import pub.devrel.easypermissions.EasyPermissions

class App : AppBaseApplication() {
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Process-wide state. The lazy values below read instance on first access, so they must not be
     * touched before onCreate has assigned it.
     */
    companion object {
        val isDebug = false
        // Written from the merged subscription's completion action, so it becomes true only after
        // both setup chains have finished.
        var isInitComplete = false//是否初始化完成

        // The JvmName renames stop the generated property getters from clashing with the explicit
        // getToast() and getInstance() functions below, which would otherwise have the same JVM
        // signature.
        @get:JvmName("toastValue")
        val toast: ToastX by lazy { ToastX(instance) }
        // Delegates.notNull throws IllegalStateException if this is read before onCreate assigns
        // it.
        @get:JvmName("instanceValue")
        var instance: App by Delegates.notNull()

        fun getInstance(): App = instance

        fun getToast(): ToastX = toast
        // One cache proxy server per process, created on first use.
        val proxy: HttpProxyCacheServer by lazy { HttpProxyCacheServer(instance) }

        // Assigned at the end of App.onCreate; reading it before then throws, just as instance
        // does.
        private var refWatcher: RefWatcher by Delegates.notNull()

        fun getRefWatcher(context: Context?): RefWatcher {
            return refWatcher
        }
    }

    private val TAG = "APP"

    /**
     * Assigns instance before super.onCreate, so anything the base class or the background chains
     * reach can already resolve App.instance. Both chains are subscribed on Schedulers.io, so
     * onCreate returns before they finish, and the LeakCanary install at its end runs on the main
     * thread while they are still running. An error in either chain goes to the empty error
     * consumer; the completion action then never runs and isInitComplete stays false.
     */
    @DebugLog
    override fun onCreate() {
        instance = this
        super.onCreate()
        //APP初始化线程1
        val init1 = Observable.create<Any> {
            Log.d(TAG, "App init1 start")
            //初始化路由
            initArouter()
            Log.d(TAG, "App init1 complete")
            it.onComplete()
        }.subscribeOn(Schedulers.io())
        //APP初始化线程2
        val init2 = Observable.create<Any> {
            // Unlike init1, these steps run one after another on a single io thread, so the order
            // below is the order they run in. This chain may interleave with init1.
            Log.d(TAG, "App init2 start")
            //自动修复
            querySophix()
            //Bugly
            initBugly()
            setupLeakCanary()
            //数据库
            initDao()
            //日志
            initLogger()
            //环信
            initChat()
            //初始化其他
            initOther()
            //初始化VideoManager
            VideoManager.setContext(instance)

            printLog()
            Log.d(TAG, "App init2 complete")
            it.onComplete()
        }.subscribeOn(Schedulers.io())
        //合并APP初始化线程
        val disposable = Observable.merge(init1, init2)
                .subscribe(Consumer { }, Consumer { }, Action {
                    //APP初始化完成
                    isInitComplete = true
                    // Posted once, from whichever io thread completed last, so subscribers should
                    // not assume they are called on the main thread.
                    RxBus.post(EventApp())
                    Log.d(TAG, "App init all complete")
                })
        // Kept so that onTerminate can dispose the subscription.
        mCompositeDisposable.add(disposable)
        //内存泄漏检测
        refWatcher = LeakCanary.install(this)
    }

    /**
     * Builds ObjectBox and Hawk. This runs before initLogger and initChat in the same chain.
     */
    @DebugLog
    private fun initDao() {
        //初始化数据库
        ObjectBoxInit.build(this)
        //初始化Hawk存储
        Hawk.init(this).build()
    }

    /**
     * Registers the WeChat share manager and installs the Weibo SDK with an app key and a redirect
     * URL.
     */
    private fun initOther() {
        //初始化分享
        ShareWechatManager.regWechat()
        //初始化微博SDK
        WbSdk.install(this, AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", ""))
    }

    /**
     * The EMClient SDK and EaseUI are both initialised with the same EMOptions, so the invitation
     * and attachment settings apply to both. The connection listener and the HxUtils listeners are
     * attached only after client.init has run.
     */
    private fun initChat() {
        val option = EMOptions()
        // 默认添加好友时，是不需要验证的，改成需要验证
        option.setAcceptInvitationAlways(false)

        // 设置是否自动将图片缩略图上传至环信的服务器
        option.setAutoTransferMessageAttachments(true)
        // 设置是否自动下载缩略图
        option.setAutoDownloadThumbnail(true)

        val client = EMClient.getInstance()
        //调用初始化方法初始化sdk
        client.init(applicationContext, option)
        //设置是否为调试模式
        client.setDebugMode(isDebug)
        //增加连接监听
        client.addConnectionListener(MyConnectionListener())
        //初始化
        val instance = EaseUI.getInstance()
        // The local name instance shadows the companion's App.instance inside this method.
        instance.init(applicationContext, option)
        //设置开发者要使用的默认头像
        val avatarOptions = EaseAvatarOptions()
        //设置头像形状
        avatarOptions.setAvatarShape(1)
        //将自定义的默认头像属性设置给EaseUI
        instance.setAvatarOptions(avatarOptions)
        //环信工具类
        HxUtils.addListener()
        Log.d(TAG, "initChat#over")
    }


    private fun printLog() {
        // Writes the version, the screen metrics from AppInfoData, the Android ID and the network
        // type to logcat as one message. trimIndent strips the raw string's shared leading
        // whitespace.
        Log.d(TAG, """
            versionCode:${getVersionCode(this)}
            versionName:${getVersionName(this)}
            width:${AppInfoData.width}
            height:${AppInfoData.height}
            dpi:${AppInfoData.dpi}
            androidId:${getAndroidID()}
            networkType:${getNetWorkTypeName(this)}
            packageName:$packageName
            isDebug:$isDebug
        """.trimIndent())
    }

    /**
     * The permission check happens once, at startup. If the PermissionData.READWRITE permissions
     * are not yet granted, no DiskLogAdapter is added, and granting them later has no effect until
     * the process restarts.
     */
    private fun initLogger() {
        if (EasyPermissions.hasPermissions(this, *PermissionData.READWRITE))
            Logger.addLogAdapter(DiskLogAdapter())
        else
            Log.d(TAG, "没有读写权限Logger 不输入到本地")
        Log.d(TAG, "initLogger#over")
    }

    /**
     * ARouter.init must run before getInstance().build. The debug switches are set before init so
     * that they apply from init onward. This runs alone in init1, in parallel with init2.
     */
    @DebugLog
    private fun initArouter() {
        if (isDebug) {
            ARouter.openLog()     // 打印日志
            ARouter.openDebug()   // 开启调试模式
        }
        ARouter.init(this)
        ARouter.getInstance().build("/service/json").navigation()
        Log.d(TAG, "initArouter#over")
    }


    protected fun setupLeakCanary() {
    }

    private fun enabledStrictMode() {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder() //
                .detectAll() //
                .penaltyLog() //
                .build())
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder() //
                .detectAll() //
                .penaltyLog() //
                .build())
    }

    /**
     * Configures crash reporting so that reports are uploaded only from the process whose name
     * matches the package.
     */
    private fun initBugly() {
        val context = applicationContext
        // 获取当前包名
        val packageName = context.packageName
        // 获取当前进程名
        val processName = getProcessName(this, Process.myPid())
        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(context)
        // For a package a.b, a process named a.b (or one whose name cannot be read) gives true and
        // uploads; a process named a.b:push gives false.
        strategy.setUploadProcess(processName == null || processName == packageName)
        strategy.setAppChannel("app")
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", isDebug, strategy)
        Log.d(TAG, "initBugly#" + "processName=" + processName + " packageName=" + packageName)
    }

    /**
     * Limits patch queries to 20 per calendar day, using AppInfoData as a persisted date and
     * counter.
     */
    private fun querySophix() {
        val dateBefore = AppInfoData.sophixUpdateDate
        // The date string uses the device's default time zone, so the counter resets at local
        // midnight. Locale.US only fixes the digit format.
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis()))
        // When the stored date differs from today, the count restarts at 0 for today.
        if (dateBefore != currentDate) {
            AppInfoData.sophixUpdateDate = currentDate
            AppInfoData.sophixUpdateCount = 0
        }
        var queryCount = AppInfoData.sophixUpdateCount
        // With a stored count of 19, the query runs and 20 is stored. On the next launch that day,
        // 20 < 20 fails and no query is made until the date changes.
        if (queryCount < 20) {
            queryCount++
            SophixManager.getInstance().queryAndLoadNewPatch()
            AppInfoData.sophixUpdateCount = queryCount
        } else
            Log.d(TAG, "querySophix#查询次数超过20次")

    }

    /**
     * Clears the setup subscription. Android calls onTerminate only in emulated environments, so
     * on real devices this may never run.
     */
    override fun onTerminate() {
        mCompositeDisposable.clear()
        super.onTerminate()
    }

    /**
     * Logs the chat client's connection changes. Only error 206 has its own branch, and that
     * branch logs at info level.
     */
    class MyConnectionListener : EMConnectionListener {
        private val dialogManager = DialogManager()
        override fun onConnected() {
            Log.d("APP", "onConnected#")
        }

        override fun onDisconnected(error: Int) {
            Log.d("APP", "onDisconnected#error=$error")
            when (error) {
                // 帐号在其他设备登录
                206 -> {
                    Log.i("APP", "onDisconnected#显示帐号在其他设备登录")
                }
            }
        }
    }

}
