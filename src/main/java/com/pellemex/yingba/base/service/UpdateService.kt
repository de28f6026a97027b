package com.pellemex.yingba.base.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import com.app.common.api.RequestFileManager
import com.app.common.api.download.FileDownLoadObserver
import com.app.common.logger.Logger
import com.app.common.utils.ActivityStack
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.constant.ConstPath
import com.pellemex.yingba.base.utils.InstallApp
import java.io.File

/**
 * 下载新版本安装包（DOWN_APK_URL），通知栏显示进度，下载完成后安装。
 */
class UpdateService : Service() {
    private val notificationId = 1001

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("DOWN_APK_URL")
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel("update", "版本更新", NotificationManager.IMPORTANCE_LOW))
        }
        val builder = NotificationCompat.Builder(this, "update").setSmallIcon(R.drawable.icon_yingba).setContentTitle("正在下载新版本")
        startForeground(notificationId, builder.build())
        if (url.isNullOrBlank()) {
            stopSelf()
            return START_NOT_STICKY
        }
        RequestFileManager.downloadFile(url, File(ConstPath.getApkPath(url)), object : FileDownLoadObserver<File>() {
            override fun onDownLoadSuccess(t: File) {
                InstallApp.apkPath = t.path
                ActivityStack.top()?.let { InstallApp.installApk(it) }
                stopSelf()
            }

            override fun onDownLoadFail(throwable: Throwable) {
                Logger.e("UpdateService#download#$throwable")
                App.toast.error("下载失败")
                stopSelf()
            }
        }) { current, total, _ ->
            if (total > 0) manager.notify(notificationId, builder.setProgress(100, (current * 100 / total).toInt(), false).build())
        }
        return START_NOT_STICKY
    }
}
