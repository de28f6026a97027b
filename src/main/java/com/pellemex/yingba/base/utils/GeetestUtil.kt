/*
 * Runs a human check before a request and reports the server's code and message to the caller
 * through callbackSuc. verification asks the server whether Geetest is on. If it is,
 * greetestVerification opens the Geetest dialog; otherwise, or on failure, imageVerify shows an
 * image captcha dialog. All paths share the lazily built mGt3Utils, and imageVerify closes it
 * first. When isImgVirifyReqUrl is true, a passed image check adds the token and code to the
 * caller's map and sends the request through imgSucRequest.
 */
package com.pellemex.yingba.base.utils

import android.app.Activity
import android.app.Dialog
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.app.common.extensions.getAndroidID
import com.app.common.extensions.hindSoftInputExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.imageloader.CacheType
import com.app.common.imageloader.ImageLoader
import com.app.common.logger.Logger
import com.geetest.sdk.Bind.GT3GeetestBindListener
import com.geetest.sdk.Bind.GT3GeetestUtilsBind
import com.geetest.sdk.GTCallBack
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.CodeError
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import org.json.JSONObject

object GeetestUtil {

    /**
     * Built once, on first use, with the application context, so every verification reuses the
     * same Geetest instance and its settings.
     */
    val mGt3Utils by lazy {
        GT3GeetestUtilsBind(App.instance).apply {
            setDialogTouch(false)
            // 设置是否打开debug模式
            setDebug(false)
            // 设置gt3Dialog超时
            setTimeout(15000)
            // 设置webview加载超时
            setWebviewTimeout(10000)
        }
    }

    /**
     * 1.检测极验是否开启
     * 2.判断使用哪种验证方式
     */
    fun verification(activity: Activity,
                     url:String,
                     map: HashMap<String, String>,
                     callbackSuc: (status: Int, msg: String)->Unit,
                     isImgVirifyReqUrl :Boolean = false){
        // Only a response code of exactly 12000 opens Geetest. Any other code, such as 0 or 12001,
        // goes to the image captcha.
        RequestManager.instanceApi.geetestApi1()
                .compose(DefaultTransformer.create())
                .subscribe({
                    if(it.code != 12000){//不开启极验
                        imageVerify(activity,url,map,callbackSuc,isImgVirifyReqUrl)
                    }else{//开启极验
                        greetestVerification(activity,url,map,callbackSuc,isImgVirifyReqUrl)
                    }
                },{
                    // A failed switch request also falls back to the image captcha, so the user is
                    // never left without a way to verify.
                    imageVerify(activity,url,map,callbackSuc,isImgVirifyReqUrl)
                })
    }

    private fun greetestVerification(activity: Activity,
                                   url:String,
                                   map: HashMap<String, String>,
                                   callbackSuc: (status: Int, msg: String)->Unit,
                                   isImgVirifyReqUrl :Boolean){
        // Geetest is given the fixed captcha endpoint plus the caller's url. The server's answer
        // to that url comes back in gt3DialogSuccessResult.
        mGt3Utils.getGeetest(activity,
                RequestManager.BASE_URL + "api/geetest_app/geetest_app_aptcha",
                url,
                null,
                object : GT3GeetestBindListener() {
                    override fun gt3SetIsCustom(): Boolean {
                        return false
                    }

                    override fun gt3GetDialogResult(result: String?) {
                        Logger.d("gt3GetDialogResult#result=$result")
                    }

                    /**
                     * 二次验证请求参数
                     */
                    override fun gt3SecondResult(): Map<String, String> {
                        // Copies the caller's parameters into a new map on each call, so the
                        // library never holds the caller's own map.
                        val receiver = HashMap<String, String>()
                        map?.apply{
                            for((k,v) in this){
                                receiver[k] = v
                            }
                        }
                        return receiver
                    }

                    override fun gt3DialogSuccessResult(result: String?) {
                        Logger.d("gt3DialogSuccessResult#result=$result")
                        // A null or blank result closes the dialog and returns without calling
                        // callbackSuc.
                        if(result.isNullOrBlank()){
                            mGt3Utils.gt3TestClose()
                            App.toast.success("验证码发送失败")
                            return
                        }
                        val json = JSONObject(result)
                        val status = json.optInt("code")
                        val statusStr = json.optString("status")
                        val msg = json.optString("msg")
                        // Passes if code matches either CodeError constant or status is "success".
                        // For example, {"status":"success"} with no code passes, and status is
                        // then 0 from the optInt default.
                        val isSuc = (status == CodeError.SMS_SEND_SUC || status == CodeError.SUC_PHONE_REGISTERED || statusStr == "success")
                        if (isSuc) {//二次验证成功
                            mGt3Utils.gt3TestFinish()
                            // callbackSuc is not called here directly. It runs when the library
                            // fires this GTCallBack after gt3TestFinish.
                            mGt3Utils.setGtCallBack(object : GTCallBack {
                                override fun onCallBack() {
                                    callbackSuc.invoke(status,msg)
                                }
                            })
                        } else {
                            // When the second check fails, the server message is shown and the
                            // image captcha opens as a fallback before the Geetest dialog closes.
                            App.toast.success(msg)
                            imageVerify(activity,url,map,callbackSuc,isImgVirifyReqUrl)
                            mGt3Utils.gt3TestClose()
                        }
                    }

                    override fun gt3DialogOnError(error: String?) {
                        Logger.d("gt3DialogOnError#error=$error")
                    }
                })
    }

    fun imageVerify(activity: Activity,
                    url:String,
                    map: HashMap<String, String>,
                    callbackSuc: (status: Int, msg: String)->Unit,
                    isImgVirifyReqUrl :Boolean = false) {

        // Makes sure a Geetest dialog is not left open under the image captcha.
        mGt3Utils.gt3TestClose()

        val dialog = Dialog(activity, R.style.CommentDialogStyle)
        val view = View.inflate(activity, R.layout.dialog_image_auth_code, null)
        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
        dialog.setContentView(view)
        val imageAuthCode = view.findViewById<ImageView>(R.id.dialog_image_image)
        val tvSure = view.findViewById<TextView>(R.id.dialog_image_confirm)
        val tvCancel = view.findViewById<TextView>(R.id.dialog_image_cancel)
        val tvRefresh = view.findViewById<TextView>(R.id.tvRefresh)
        val edtContent = view.findViewById<EditText>(R.id.dialog_image_edtext)


        // The dialog takes four fifths of the screen width, for example 864 px on a 1080 px
        // screen. It can't be dismissed by back or an outside touch, so only the cancel button or
        // a success closes it.
        val lp = dialog.window.attributes
        val width = activity.resources.displayMetrics.widthPixels
        if (lp != null) {
            lp.width = width * 4 / 5
            dialog.window?.attributes = lp
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        }
        dialog.show()

        tvRefresh.setOnClickExtNoFast {
            // The image is keyed by the device's Android ID as ctoken. No cache is used, so each
            // tap fetches a fresh image.
            ImageLoader.loader().load(activity,
                    RequestManager.BASE_URL + "api/captcha_app/image_app?ctoken="+App.instance.getAndroidID(),
                    imageAuthCode,
                    cacheType = CacheType.NONE)
        }
        // Loads the first image as soon as the dialog opens.
        tvRefresh.performClick()

        tvSure.setOnClickExtNoFast {
            activity.hindSoftInputExt()
            val imgCode = edtContent.text.trim().toString()
            RequestManager.instanceApi.checkImageCode(imgCode)
                    .compose(DefaultTransformer.create())
                    .subscribe({
                        // In request mode, the same ctoken and the typed code are written into the
                        // caller's map before the original url is sent. Otherwise the check result
                        // itself goes to callbackSuc.
                        if(isImgVirifyReqUrl){
                            map["ctoken"] = App.instance.getAndroidID()
                            map["captcha"] = imgCode
                            imgSucRequest(dialog,activity,url,map,callbackSuc)
                        }else{
                            callbackSuc.invoke(it.code,it.msg)
                            dialog.dismiss()
                        }
                    },{
                        // On error, the dialog stays open so the user can refresh and try again.
                        App.toast.netError(it)
                    })
        }

        tvCancel.setOnClickExtNoFast { dialog.dismiss() }
    }

    /**
     * The dialog is dismissed and callbackSuc called only on onNext. Errors are left to
     * ApiSubscriber's handling, and the dialog stays open for another try.
     */
    fun imgSucRequest(dialog: Dialog,
                      activity: Activity,
                      url: String,
                      map: Map<String, String>,
                      callbackSuc: (status: Int, msg: String)->Unit){
        RequestManager.instanceApi.imageApi2(url,map)
                .compose(DefaultTransformer.create())
                .subscribe(object :ApiSubscriber<BaseBean<Any>>(activity){
                    override fun onNext(result: BaseBean<Any>) {
                        dialog.dismiss()
                        callbackSuc.invoke(result.code,result.msg)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }
}
