/*
 * Runs a splash screen that records screen metrics, fetches a city list and a start-up ad, counts
 * down, and then opens either the guide or the main screen. Several paths lead to toNextActivity:
 * the countdown finishing, the skip button, a missing ad, and EventApp bus events. toNextActivity
 * sets isSkip first and navigates only once App.isInitComplete is true. A later EventApp event can
 * therefore finish a navigation that was put off. Tapping the ad clears subscriptions and sets
 * isJumpAdv, so onResume moves on when the user comes back.
 */
package com.pellemex.yingba.main.activity

import android.annotation.SuppressLint
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.api.subscribeExtApi
import com.app.common.cache.DaoCache
import com.app.common.extensions.getDensityDpi
import com.app.common.extensions.getScreenHeight
import com.app.common.extensions.getScreenWidth
import com.app.common.extensions.getStatusBarHeight
import com.app.common.extensions.statusTranslucent
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.imageloader.ImageLoader
import com.app.common.rxbus2.RxBus
import com.app.common.save.Preference
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.AppInfoData
import com.pellemex.yingba.base.data.StaticData
import com.pellemex.yingba.base.event.EventApp
import com.pellemex.yingba.login.bean.CityProvinceBean
import com.pellemex.yingba.main.MainActivity
import com.pellemex.yingba.main.bean.AvdBean
import com.pellemex.yingba.main.utils.OpenMallApp
import com.pellemex.yingba.main.utils.PreLoadData
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.main_activity_splash.*
import org.jetbrains.anko.startActivity

@Route(path = "/app/splash")
class SplashActivity : BaseActivity() {
    private var cityProvinceBean: CityProvinceBean? = null
    private var avdBean: AvdBean? = null
    /**
     * Stored under "is_show_guide" with a default of false; while it is false, navigation goes to
     * GuideActivity instead of MainActivity.
     */
    private var isShowGuide by Preference(App.getInstance(), "is_show_guide", false)
    /**
     * Set only by jumpOutPage, so onResume navigates only after the user has left for the ad.
     */
    private var isJumpAdv = false
    /**
     * Records that navigation was requested, even if it was put off because app init was not
     * complete yet.
     */
    private var isSkip = false

    override fun onResume() {
        super.onResume()
        if (isJumpAdv) {
            toNextActivity()
        }
    }

    override fun bindLayout() = R.layout.main_activity_splash

    override fun initTop() {
        super.initTop()
        statusTranslucent()
    }

    override fun initValue() {
        super.initValue()
        countDown()
        //初始化静态数据
        AppInfoData.width = getScreenWidth()
        AppInfoData.height = getScreenHeight()
        AppInfoData.dpi = getDensityDpi()
        AppInfoData.statusHeight = getStatusBarHeight()
        //获取城市列表
        getCityAllData()
        //获取广告
        getAdv()
        StaticData.clearStaticData()
        //检查更新
        PreLoadData.instance.updateApk("updateApk")
    }

    override fun initListener() {
        super.initListener()
        btn_countDown.setOnClickExtNoFast {
            toNextActivity()
        }
        // On EventApp, writes any city data that getCityAllData could not cache before init
        // finished, then retries a navigation that isSkip marks as put off.
        RxBus.toFlowable().subscribe {
            if (it is EventApp) {
                cityProvinceBean?.let { data ->
                    DaoCache.put(
                        "get_city",
                        data
                    ).subscribe().addSubscription()
                }
                if (isSkip) toNextActivity()
            }
        }.addSubscription()
        iv_splash.setOnClickExtNoFast {
            avdBean?.run {
                // The app link is tried first; if opening it throws, the web URL is used instead.
                val link = appLink
                if (link != null) {
                    try {
                        OpenMallApp.open(application, link)
                        jumpOutPage()
                    } catch (e: Exception) {
                        toWebViewPage(url)
                    }
                } else {
                    toWebViewPage(url)
                }
            }
        }
    }

    private fun toWebViewPage(url: String?) {
        // With a null or blank URL nothing happens, and the splash and its countdown keep running.
        if (!url.isNullOrBlank()) {
            jumpOutPage()
            startActivity<AdvWebViewActivity>(
                "url" to url!!
            )
        }
    }

    private fun jumpOutPage() {
        // Clearing the disposables stops the countdown, so it cannot finish this screen while the
        // ad is open.
        mCompositeDisposable.clear()
        isJumpAdv = true
    }


    @SuppressLint("SetTextI18n")
    private fun countDown() {
        //设置倒计时总秒数，设置递减间隔单位为秒，并开启
        Flowable.intervalRange(0, TIME_DOWN + 1, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // intervalRange emits 0 to TIME_DOWN, starting at once and then once a second;
                // with 3 the label shows 3, 2, 1, the final value 0 is not shown, and completion
                // after about three seconds navigates.
                val time = TIME_DOWN - it
                if (time > 0) {
                    btn_countDown.text = "跳过($time)"
                }
            }
            .doOnComplete {
                toNextActivity()
            }.subscribe().addSubscription()
    }

    private fun toNextActivity() {
        isSkip = true
        // If init is not complete, this call only sets isSkip, and an EventApp event later repeats
        // it.
        if (App.isInitComplete) {
            if (!isShowGuide) {
                startActivity<GuideActivity>()
            } else {
                startActivity<MainActivity>()
            }
            finish()
        }
    }

    //获取城市列表
    private fun getCityAllData() {
        RequestManager.instanceApi.getCityList()
            .compose(composeDefault())
            .subscribeExtApi {
                it.data?.run {
                    cityProvinceBean = this
                    // Before init completes, caching is left to the EventApp handler, which reads
                    // cityProvinceBean.
                    if (App.isInitComplete)
                        DaoCache.put("get_city", this).subscribe().addSubscription()
                }
            }
    }

    //获取广告
    private fun getAdv() {
        RequestManager.instanceApi.getAdvList()
            .compose(composeDefault())
            .subscribeExtApi {
                // With no start-up ad, the screen moves on at once instead of waiting for the
                // countdown.
                if (it.data != null && it.data?.startApp != null) {
                    it.data?.startApp?.run {
                        avdBean = this
                        setAdv()
                    }
                } else {
                    toNextActivity()
                }
            }
    }

    private fun setAdv() {
        ImageLoader.loader().load(this, avdBean?.image, iv_splash)
    }

    companion object {
        /**
         * Declared as a var, so code that sets it before countDown runs changes the countdown
         * length.
         */
        var TIME_DOWN: Long = 3 //倒计时秒数
    }

}
