/*
 * Provides a developer test screen where each button exercises one app feature: ARouter
 * navigation, an FFmpeg image-to-video job, store-app deep links, string, memory and DAO caches, a
 * thrown exception, and a cached network request. initData runs first and logs the launching
 * intent's URI and its id parameter. initListener then wires every button on its own, so no click
 * depends on another. The one link is that each cache read button looks up the key its matching
 * save button writes.
 */
package com.pellemex.yingba.test

import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.api.interceptor.RetryWhenNetError
import com.app.common.api.subscribeExtApi
import com.app.common.api.util.LifeCycleEvent
import com.app.common.api.util.composeCache
import com.app.common.api.util.composeLife
import com.app.common.cache.CacheManager
import com.app.common.cache.DaoCache
import com.app.common.cache.MemoryCache
import com.app.common.json.GsonUtil
import com.app.common.logger.Logger
import com.app.common.utils.StorageUtils
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler
import com.video.editor.activity.VideoEditorMainActivity
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.constant.ConstVideoPath
import com.pellemex.yingba.base.video.VideoFFmpegUtil
import com.pellemex.yingba.yingying.JumpAppUtil
import hugo.weaving.DebugLog
import kotlinx.android.synthetic.main.yy_activity_test.*
import org.jetbrains.anko.startActivity
import java.io.File
import java.util.Random

/**
 * Registered under the route /yy/test, so other screens can open it by path through ARouter.
 */
@Route(path = "/yy/test")
class TestActivity : BaseActivity() {
    override fun bindLayout(): Int = R.layout.yy_activity_test
    @DebugLog
    override fun initData() {
        super.initData()

        val intent = intent
        val uri = intent.data
        if (uri != null) {
            val url = uri.toString()
            val id = uri.getQueryParameter("id")
            Logger.d("url=$url id=$id")
        }
    }

    override fun initListener() {
        btnMap.setOnClickListener { ARouter.getInstance().build("/search/map").navigation() }
        btnDouyin.setOnClickListener { ARouter.getInstance().build("/yy/douyin").navigation() }
        btnFengmian.setOnClickListener { ARouter.getInstance().build("/yy/fengmian").navigation() }

        btnVideo.setOnClickListener {
            startActivity(Intent(this@TestActivity, VideoEditorMainActivity::class.java))
        }

        btnImgToVideo.setOnClickListener {
             // Every entry in the public storage folder becomes one input path, in listFiles
             // order, which the platform does not sort.
             val dir = StorageUtils.getPublicStorageDir("magic/ppp")
            val listPath = arrayListOf<String>()
            File(dir).listFiles().forEach {
                listPath.add(it.path)
            }
            // The output name is fixed, so each run targets the same file.
            val pathVideo=ConstVideoPath.DIR_IMG_TO_MOVIE+ File.separator+ "001.mp4"

            // The handler only logs each stage; onSuccess writes its message under the text
            // onFinish.
            VideoFFmpegUtil.imgToVideo(applicationContext,listPath,pathVideo,1,object : FFmpegExecuteResponseHandler{
                override fun onSuccess(message: String?) {
                    Logger.d("onFinish:$message")
                }

                override fun onProgress(message: String?) {
                    Logger.d("onProgress:$message")
                }

                override fun onFailure(message: String?) {
                    Logger.e("onFailure:$message")
                }

                override fun onStart()=Logger.d("onStart")


                override fun onFinish()=Logger.d("onFinish")
            })

        }

        // Each store button passes a fixed app-scheme URI to JumpAppUtil.gotoShop with null as the
        // third argument. The pairs differ in target app and in shop versus item page.
        btnTaobao1.setOnClickListener {
            //淘宝跳转 --- 店铺
            val taobao_shop_aliasname = "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=488035550"
            JumpAppUtil.gotoShop(this@TestActivity, taobao_shop_aliasname, null)
        }
        btnTaobao12.setOnClickListener {
            //淘宝跳转 -- 商品
            val aliasTaobaoshopName = "taobao://item.taobao.com/item.htm?id=525249416835"
            JumpAppUtil.gotoShop(this@TestActivity, aliasTaobaoshopName, null)
        }

        btnTaobao2.setOnClickListener {
            val tmall_shop_aliasname = "tmall://page.tm/shop?shopId=488035550"
            JumpAppUtil.gotoShop(this@TestActivity, tmall_shop_aliasname, null)
        }
        btnTaobao22.setOnClickListener {
            val eradicate_url = "tmall://tmallclient/?{\"action\":\"item:id=525249416835\""
            JumpAppUtil.gotoShop(this@TestActivity, eradicate_url, null)
        }

        btnTaobao3.setOnClickListener {
            val jdAppStr_shop = "open.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\"1000004123\",\"sourceType\":\"M_sourceFrom\",\"sourceValue\":\"dp\"}"
            JumpAppUtil.gotoShop(this@TestActivity, jdAppStr_shop, null)
        }
        btnTaobao32.setOnClickListener {
            val jdAppproductDetail = "open.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"4099139\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}"
            JumpAppUtil.gotoShop(this@TestActivity, jdAppproductDetail, null)
        }

        // Same shop payload as btnTaobao3 but with the openApp scheme prefix.
        btnTaobao41.setOnClickListener {
            val jdAppproductDetail = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\"1000004123\",\"sourceType\":\"M_sourceFrom\",\"sourceValue\":\"dp\"}"
            JumpAppUtil.gotoShop(this@TestActivity, jdAppproductDetail, null)
        }
        btnHtmlTest.setOnClickListener {
            val uriStr = "pellemex://yingba.app/test?id=1001"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriStr))
            // Flags 0 applies no filtering. An empty result changes only the log line, and the web
            // test screen opens either way.
            val resolveInfo = packageManager.queryIntentActivities(intent, 0)
            Logger.d(if (resolveInfo.isEmpty()) "无效地址$uriStr" else "$uriStr 能启动")
            startActivity<TestWebViewActivity>()
        }
        btnSaveTest.setOnClickListener {
          // Writes under key testA, which btnGetTest reads. Calling subscribe() with no callbacks
          // starts the write and discards its outcome.
          CacheManager.put("testA","啦啦啦啦啦啦").subscribe()
        }

        btnGetTest.setOnClickListener {
            // The start time is taken before subscribing, so the log shows lookup latency. A start
            // at 1000 ms and a callback at 1012 ms logs time=12.
            val time=System.currentTimeMillis()
           CacheManager.getString("testA").subscribe {
               Logger.d("$it"+"time=${System.currentTimeMillis()-time}")
           }
        }

        btnTestSaveMemory.setOnClickListener {
            // nextInt(100) gives 0 to 99, so the saved text changes per click, for example
            // Memory啦啦啦啦42. This lets a later read show which save it returned.
            val data=TestABean("Memory啦啦啦啦${Random().nextInt(100)}")
            Logger.d("保存${data.toString()}" )
            MemoryCache.put("testMemory",data).subscribe()
        }

        btnTestGetMemory.setOnClickListener {
            val time=System.currentTimeMillis()
            // The class token lets the cache hand back a value typed as TestABean.
            MemoryCache.getBean("testMemory", TestABean::class.java).subscribe {
                Logger.d("$it"+" \ntime=${System.currentTimeMillis()-time}")
            }
        }

        btnTestSaveDao.setOnClickListener {
            val data=TestABean("Dao啦啦啦啦${Random().nextInt(100)}")
            Logger.d("保存${data.toString()}" )
            DaoCache.put("testDao",data).subscribe()
        }

        btnTestGetDao.setOnClickListener {
            // Sets the flag on the shared singleton before reading; nothing in this class reads it
            // back.
            TestData.instatnce.isClick=true
            val time=System.currentTimeMillis()
            DaoCache.getBean("testDao", TestABean::class.java).subscribe {
                Logger.d("${it.toString()}"+" \ntime=${System.currentTimeMillis()-time}")
            }
        }

        btnTestError.setOnClickListener{
            // The throw escapes the click callback onto the main thread uncaught.
            throw NullPointerException()
        }

        btnTestRequest.setOnClickListener {
            // Stages apply in order: lifecycle binding to DESTROY through lifecycleSubject,
            // caching under key testa, then RetryWhenNetError. Because retryWhen sits last, a
            // retry resubscribes through the cache and lifecycle stages too.
            RequestManager.instanceApi
                    .getLanguageType()
                    .compose(composeLife(LifeCycleEvent.DESTROY, lifecycleSubject))
                    .compose(composeCache(true,"testa",true))
                    .retryWhen(RetryWhenNetError())
                    .subscribeExtApi({
                        // The payload is turned back into JSON only for the log.
                        Logger.d("test data"+GsonUtil().toJson(it))
                    },activity = activity,isShowErrorToast = true)
        }

    }

    /**
     * The generated toString prints TestABean(str=...), which is what the save and get logs show.
     */
    data class TestABean(var str:String)

}
