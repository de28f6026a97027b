/*
 * Application stub that sets up hot-fix patching before the real application starts. In
 * attachBaseContext it installs MultiDex, then configures and initializes SophixManager with the
 * app version and secret metadata read from string resources. The nested RealApplicationStub names
 * App as the entry application class through its annotation. In onCreate it registers lifecycle
 * callbacks that add each created activity to ActivityStack and pass each destroyed one to
 * ActivityStack.finish.
 */
package com.pellemex.yingba.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.support.annotation.Keep
import android.support.multidex.MultiDex
import android.util.Log

import com.app.common.logger.Logger
import com.app.common.utils.ActivityStack
import com.taobao.sophix.SophixApplication
import com.taobao.sophix.SophixEntry
import com.taobao.sophix.SophixManager
import com.taobao.sophix.listener.PatchLoadStatusListener
import com.pellemex.yingba.R

class SophixStubApplication : SophixApplication() {
    private val TAG = "SophixStubApplication"

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed before initSophix, so the Sophix setup runs with secondary dex
        // files already loadable.
        MultiDex.install(this)
        initSophix()
    }

    override fun onCreate() {
        super.onCreate()
        activityListener()
    }

    private fun initSophix() {
        // If the package lookup throws, the exception is swallowed and the version stays "0.0.0".
        var appVersion = "0.0.0"
        try {
            appVersion = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
        }
        // The builder setters must all run before the final initialize() call, which starts patch
        // handling with this configuration.
        SophixManager.getInstance().setContext(this)
            .setAppVersion(appVersion)
            .setSecretMetaData(getString(R.string.sophixAppId), getString(R.string.sophixAppSecre), getString(R.string.sophixRSA))
            .setEnableDebug(false)
            .setEnableFullLog()
            .setPatchLoadStatusStub(object : PatchLoadStatusListener {
                override fun onLoad(mode: Int, code: Int, info: String?, handlePatchVersion: Int) {
                    Logger.i("initSophix#mode" +mode+"  #code=" +code+"  #info="+info+"  #handlePatchVersion="+handlePatchVersion)
                    // Every callback is written to Logger. Only codes 1 and 12 produce an extra
                    // Log line, and the text of that line tells the patch was loaded (1) or
                    // preloaded and needs a restart (12).
                    if (code == 1) {
                        Log.i(TAG, "sophix load patch success!")
                    } else if (code == 12) {
                        Log.i(TAG, "sophix preload patch success. restart app to make effect.")
                    }
                }
            }).initialize()
    }

    @Keep
    @SophixEntry(App::class)
    class RealApplicationStub

    /**
     * Called once from onCreate.
     */
    fun activityListener() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Logger.d("onActivityCreated: ${activity.localClassName}")
                ActivityStack.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                Logger.d("onActivityDestroyed: ${activity.localClassName}")
                // Paired with ActivityStack.add in onActivityCreated, so the stack tracks
                // activities from creation until destruction.
                ActivityStack.finish(activity)
            }


        })
    }
}
