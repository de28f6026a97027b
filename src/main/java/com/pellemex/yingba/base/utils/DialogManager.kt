package com.pellemex.yingba.base.utils

import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.utils.ActivityStack
import com.pellemex.yingba.base.data.DataManager
import com.pellemex.yingba.base.view.DialogCommon

/**
 * 登录失效弹窗：type 2、3 为上传时没有登录凭证，4 为 token 过期；确定后清除用户数据并去登录。
 */
class DialogManager {
    fun showOfflineDialog(type: Int) {
        Handler(Looper.getMainLooper()).post {
            val activity = ActivityStack.top()
            if (activity == null || activity.isFinishing) return@post
            DialogCommon(activity, "提示", if (type == 4) "登录已过期，请重新登录" else "登录信息已失效，请重新登录", null, "去登录", null, {
                DataManager.clearUserData(false)
                ARouter.getInstance().build("/login/log").navigation()
            }).show()
        }
    }
}
