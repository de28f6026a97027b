/*
 * Gates an action behind a precondition: when the check passes, the caller's callback runs;
 * otherwise the user is routed elsewhere or shown a DialogCommon prompt. Login is checked through
 * the token in UserData, and resume state through flags in ResumeTxtData. The video prompt also
 * reads and writes the shared StaticData.isVideoTips flag, so it is offered once, and later calls
 * fall straight through to the callback.
 */
package com.pellemex.yingba.base.utils

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.logger.Logger
import com.app.common.rxbus2.RxBus
import com.pellemex.yingba.base.constant.ConstFrgmentTag
import com.pellemex.yingba.base.data.ResumeTxtData
import com.pellemex.yingba.base.data.StaticData
import com.pellemex.yingba.base.data.UserData
import com.pellemex.yingba.base.event.EventMain
import com.pellemex.yingba.base.event.EventResumeMain
import com.pellemex.yingba.base.view.DialogCommon

/**
 * 弹窗提示封装类
 */
object PopupTipsUtils {
    /**判断是否登录*/
    fun isSignIn(activity: Activity,cancelCall: () -> Unit){
        // A null or blank token opens the login route, and the caller's callback is not run on
        // this path.
        if (UserData.getToken().isNullOrBlank())
            ARouter.getInstance().build("/login/log").navigation()
        else
            cancelCall()
    }

    /**是否已完善文本简历*/
    fun isTextResume(activity: Activity,cancelCall: () -> Unit){
        if (ResumeTxtData.isHavaResume) cancelCall()
        else  {
            // The lambda given to DialogCommon's cancelCall opens the text-resume screen; the
            // caller's callback is not invoked here.
            val mDialog1=DialogCommon(activity,content = "您还没有完善文本简历！",cancelTxt = "去完善",cancelCall = {
                ARouter.getInstance().build("/resume/txtPerfect").navigation()
            })
            mDialog1.show()
        }
    }

    /**是否有视频简历*/
    fun isVideoResume(activity: Activity,cancelCall: () -> Unit){
        // The prompt appears only when there is no video resume and the tip has not been shown
        // yet; otherwise the callback runs.
        if (!ResumeTxtData.isHavaResumeVideo&& !StaticData.isVideoTips) {
            val mDialog1 = DialogCommon(
                activity,
                "上传视频简历，可以让企业快速找到你！",
                null,
                "暂不创建",
                "去创建",
                {
                    // Both buttons set the flag, so either answer suppresses the prompt on later
                    // calls.
                    StaticData.isVideoTips =true
                },
                {
                    StaticData.isVideoTips =true
                    // Opens the main screen with perfectVideo set, posts two events for the resume
                    // and main screens, then finishes the current activity.
                    ARouter.getInstance().build("/app/main")
                        .withBoolean(
                            "perfectVideo",
                            true
                        ).navigation()
                    RxBus.post(EventResumeMain(ConstFrgmentTag.TAG_FRAGMENT_RESUME_VIDEO_TAKE,11))
                    RxBus.post(EventMain(EventMain.TYPE_SHOW_TAKEVIDEO_INTO))
                    activity.finish()
                })
            mDialog1.show()
            Logger.d("PopupTipsUtils：弹出 提示上传视频简历")
        }
        else cancelCall()
    }
}
