/*
 * Uploads a local image, video, voice or generic file to OSS storage and reports the result
 * through a callback taking a success flag, the remote URL and a message. Each public upload
 * method builds an UploadFile for its target directory and calls updateFile. updateFile checks for
 * a login token, then reuses the cached OssDataBean in OssData if it is under ten minutes old, or
 * fetches a new one first. The bean is then passed to updateToOss in a coroutine, where an
 * OSSClient sends the object. Only the SDK's success and failure results are posted to the main
 * thread; early failures call back on the current thread.
 */
package com.pellemex.yingba.base.api.oss

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.app.common.api.subscribeExtApi
import com.app.common.extensions.getMetadata
import com.app.common.file.FileMetaData
import com.app.common.logger.Logger
import com.app.common.utils.ImageUtils
import com.app.common.utils.StorageUtils
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.constant.ConstPath
import com.pellemex.yingba.base.constant.ConstPathNet
import com.pellemex.yingba.base.data.OssData
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.utils.DialogManager

import kotlinx.coroutines.experimental.async

import java.io.File

object OssUpUtils {
    const val FILE = 0
    const val IMG = 1
    const val VIDEO = 2
    const val VOICE = 3
    /**
     * Any type other than IMG, VIDEO or VOICE, FILE included, is uploaded through uploadFileToOss.
     */
    fun uploadToOss(context: Context, type: Int, path:String, callback: (isSuccess: Boolean, filePath: String, msg: String)->Unit){
        when(type){
            IMG ->uploadImgToOss(context,path,callback)
            VIDEO ->uploadVideoToOss(context,path,callback)
            VOICE ->uploadVoiceToOss(context,path,callback)
            else ->uploadFileToOss(context,path,callback)
        }
    }
    fun uploadImgToOss(context: Context,path:String, callback: (isSuccess: Boolean, filePath: String, msg: String)->Unit,dirNet:String=ConstPathNet.DIR_IMG){
        var file = File(path)
        var finalPath = path
        // WebP images are converted to PNG under the public conversion directory before upload. If
        // the converted file does not exist afterwards, finalPath stays the original path, so the
        // WebP file itself is uploaded.
        if(file.getMetadata() == FileMetaData.WEBP){
            val toPath = StorageUtils.getPublicStoragePath(ConstPath.DIR_IMG_CONVERT+"/"+file.name)
            ImageUtils.webpToPng(path, toPath)
            file = File(toPath)
            if(file.exists()){
                finalPath = file.path
            }
        }
        val fileBean = UploadFile(finalPath,dirNet)
        updateFile(context,fileBean,callback)
    }
    fun uploadVideoToOss(context: Context, path:String, callback: (isSuccess: Boolean, filePath: String, msg: String)->Unit,dirNet:String=ConstPathNet.DIR_VIDEO){
        val fileBean = UploadFile(path,dirNet)
        updateFile(context,fileBean,callback)
    }
    fun uploadVoiceToOss(context: Context, path:String, callback: (isSuccess: Boolean, filePath: String, msg: String)->Unit,dirNet:String=ConstPathNet.DIR_VOICE){
        val fileBean = UploadFile(path,dirNet)
        updateFile(context,fileBean,callback)
    }
    fun uploadFileToOss(context: Context, path:String, callback: (isSuccess: Boolean, filePath: String, msg: String)->Unit,dirNet:String=ConstPathNet.DIR_FILE){
        val fileBean = UploadFile(path,dirNet)
        updateFile(context,fileBean,callback)
    }


    /**
     * Without a token, the offline dialog is shown with code 2 and the upload fails at once,
     * before any OSS credentials are requested.
     */
    private fun updateFile(context: Context, fileBean: UploadFile, callback: (isSuccess: Boolean, filePath: String, msg: String)->Unit){
        if (TextUtils.isEmpty(UserData.getToken())) {
            Logger.e("uploadImgToOss#token 为null")
            DialogManager().showOfflineDialog(2)
            callback.invoke(false, "", "上传失败")
            return
        }
        var isCanUse = false
        OssData.ossbean?.run {
            // The cache age is measured from createTime, which getOssBean stamps on fetch. For
            // example, a bean fetched 5 minutes ago gives 300000 ms and is reused. An age of 10
            // minutes or more, or a non-positive age after a clock change, makes the code fetch
            // again.
            val time = System.currentTimeMillis()-createTime
            if(time<10*60*1000 && time>0){ //10分钟内复用缓存的OssBean
                async {
                    updateToOss(context,this@run,fileBean,callback)
                }
                isCanUse = true
            }
        }
        // isCanUse is set only when the cached bean was handed off, so a missing or stale bean
        // falls through to a fresh request here.
        if(!isCanUse){
            getOssBean{ isSuc,bean->
                if(isSuc){
                    bean?.run {
                        async {
                            updateToOss(context,this@run,fileBean,callback)
                        }
                    }
                }else{
                    callback.invoke(false, "", "获取OssBean失败")
                }
            }
        }
    }


    /**
     * A fetched bean is stamped with the current time and stored in OssData.ossbean before
     * getCallback runs, so later uploads within ten minutes can reuse it. A request error reports
     * false with a null bean.
     */
    private fun getOssBean(getCallback:((isSuccess: Boolean,data: OssDataBean?)->Unit)?=null) {
        val observable = RequestManager.instanceApi.getOssDataBean().compose(composeDefault())
        observable.subscribeExtApi({
            it.data?.run {
                createTime = System.currentTimeMillis()
                OssData.ossbean = this
                getCallback?.invoke(true,this)
            }
        },{
            getCallback?.invoke(false,null)
        })
    }
    /**
     * When delete is true, the local file is removed after a successful upload; the shown callers
     * keep the default false.
     */
    private fun updateToOss(context: Context,ossData:OssDataBean, fileBean: UploadFile?, callback: (isSuccess: Boolean, filePath: String, msg: String)->Unit,delete:Boolean=false){
        if(fileBean is UploadFile && !fileBean.isIllegal()){
            if (ossData.oss == null) {
                callback.invoke(false, "", "上传失败")
                return
            }
            // The token is checked again because this code runs later inside a coroutine. Here the
            // offline dialog uses code 3, so the two checks can be told apart.
            if (TextUtils.isEmpty(UserData.getToken())) {
                Logger.e("uploadImgToOss#token 为null")
                DialogManager().showOfflineDialog(3)
                callback.invoke(false, "", "上传失败")
                return
            }
            // The provider decrypts the four credential fields each time the SDK asks for a token,
            // so the OSSFederationToken is built from the bean captured for this upload.
            val credentialProvider = object : OSSFederationCredentialProvider() {
                override fun getFederationToken(): OSSFederationToken {
                    var accessKeyId = DESUtil.decryptECB(ossData.oss.accessKeyId, "OSS_DES_KEY_PLACEHOLDER")
                    var accessKeySecret = DESUtil.decryptECB(ossData.oss.accessKeySecret, "OSS_DES_KEY_PLACEHOLDER")
                    var securityToken = DESUtil.decryptECB(ossData.oss.securityToken, "OSS_DES_KEY_PLACEHOLDER")
                    var expiration = DESUtil.decryptECB(ossData.oss.expiration, "OSS_DES_KEY_PLACEHOLDER")
                    return OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration)
                }
            }
            // The object key joins the bean's folder, the UploadFile's folder and its upload name
            // with slashes. The success URL prefixes this same key with ossData.domain.
            val put = PutObjectRequest(ossData.buckname, ossData.folder+"/"+fileBean.folder+"/"+fileBean.uploadFileName, fileBean.localPath)
            val oss = OSSClient(context, ossData.endpoint, credentialProvider)
            oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    if(delete){
                        val file = File(fileBean.localPath)
                        if(file.exists()){
                            file.delete()
                        }
                    }
                    // SDK callbacks do not arrive on the main thread, so the result is posted to
                    // the main looper before the caller sees it.
                    Handler(Looper.getMainLooper()).post(Runnable {
                        callback.invoke(true, ossData.domain + "/" + ossData.folder + "/" + fileBean.folder + "/" + fileBean.uploadFileName, "")
                    })
                }

                override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                    Handler(Looper.getMainLooper()).post(Runnable {
                        // A service exception takes priority; the client exception is reported
                        // only when there is no service exception. A null message is passed on as
                        // an empty string.
                        serviceException?.let {
                            Log.e("", "serviceException onFailure: " + it.message)
                            callback.invoke(false,"",it.message?:"")
                        } ?: clientExcepion?.let {
                            Log.e("", "clientExcepion onFailure: " + it.message)
                            callback.invoke(false,"",it.message?:"")
                        }
                    })
                }
            })
        }else{
            // A null or illegal UploadFile fails right away without building a client.
            callback.invoke(false,"","上传失败")
        }
    }
}
