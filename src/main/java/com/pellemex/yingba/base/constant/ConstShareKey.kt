/*
 * String keys and store names for simple key-value storage. The three FILE_ constants name
 * separate stores for user data, login data and local settings, and the KEY_ constants name the
 * entries inside them. Entries are found by exact, case-sensitive string, so changing a value here
 * leaves data saved under the old key unreadable.
 */
package com.pellemex.yingba.base.constant

/**
 * 简单存储的数据类型
 */
//抽取公共的key
object ConstShareKey {

//    基本信息存储空间
    const val FILE_USER:String="yingba_user"
//    登录数据存储空间
    const val FILE_LOGIN="yingba_login"
    //    本地设置存储空间---------------------
    const val FILE_STATIC:String="yingba_static"



//    网络请求配置
        const val   KEY_TOKEN_TIME_CREATE= "tokenTime"//Token过期的
        /**
         * Stores the token; the key above holds the time linked to its expiry.
         */
        const val   KEY_TOKEN    = "token"//Token


//---------------ossbean
    const val   KEY_OSS_BEAN    = "ossbean"//Oss

//  本地app配置----------
    const val   KEY_APP_HEIGHT                       = "app_height"//屏幕高度
    const val   KEY_APP_WIDTH                        = "app_width"//屏幕宽度
    const val   KEY_APP_DPI                          = "app_dpi"//屏幕dpi

    const val   KEY_APP_STATUS_HEIGHT                = "app_status_height"//状态栏高度
    /**
     * Keys in this block describe the device and app state, such as screen size, status bar
     * height, restart flag and patch counters.
     */
    const val   KEY_APP_IS_RELAUNCH                  = "app_is_relaunch"//全局重启app
    const val   KEY_APP_SOPHIX_UPDATE_COUNT          = "app_sophix_update_count"//sophiux成功次数
    const val   KEY_APP_SOPHIX_UPDATE_DATE           = "app_sophix_update_date"//上次删除sophiux日期打补丁日期
//    应用更新存储
    const val   KEY_APP_UPDATE_INFO                  = "app_update_info"

    /**
     * Key strings mix styles ("resumeStatus", "app_height"); each must be used exactly as written.
     */
    const val   KEY_RESUMESTATUS                     = "resumeStatus"

    const val   KEY_HX_NAME                          ="hxName"
//    下载完后，以这里路径直接读写简历录制的视频
        const val   KEY_RESUME_VIDEO                 = "ResumeVideo"
           /**
            * Paired with KEY_RESUME_VIDEO, and both start with an upper-case letter, unlike most
            * keys here.
            */
           const val   KEY_RESUME_TXT                   = "ResumeTxt"

//            用户基本信息
       const val   KEY_USERINFO_BEAN                = "userinfo"//用户存储--json
       /**
        * Each user field has its own key as well as the whole JSON stored under KEY_USERINFO_BEAN.
        */
       const val   KEY_ID                           = "userId"//用户id
       const val   KEY_PHONE                        = "phone"//用户手机号码
       const val   KEY_USERNAME                     = "username"//用户名
       const val   KEY_PASSWORD                     = "password"//密码
       const val   KEY_IMG_HEADER                   = "userHeader"//用户头像


                //     SharedPreference缓存（用户）
      const val   KEY_CITYLOCAL                    = "cityLocal" //  定位获取本地数据
      /**
       * The located city and its id are saved under two separate keys, so they are read and
       * written independently.
       */
      const val   KEY_CITYLOCAL_ID                    = "cityLocal_id" //  定位获取本地数据

    const val   KEY_CITY_ALL        = "city_all" //  选择所有地区信息-获取网络Json
      /**
       * Covers all regions from the network, the cached selection and the job search history.
       */
      const val   KEY_CITYLOCAL_SELECT             = "cityLocal_select" //  地区选择-数据缓存
      const val   KEY_SEARCH_HISTORY             = "search_history" //职位搜索-搜索缓存



     //app弹窗提示-场景
    const val   KEY_IS_SHOW_GUIDE                = "is_show_guide"//用户-是否进行过引导页展示
    /**
     * Prompt keys record whether the guide, the update dialog and the video tips have been shown.
     */
    const val   KEY_IS_SHOW_DIALOG_UPDATEAPK     = "isShowUpdateApk"//升级弹窗是否显示
    const val   KEY_IS_SHOW_DIALOG_VIDEOTIP     = "isVideoTips"//录制视频规范弹窗分场景显示提示


    //    顶部tab右侧-红点提示
    const val   KEY_MESSAGE_CLICK_TIME           = "message_click_time"//消息tab按钮点击时间
    /**
     * Saved click times for the message and mail tabs, used for the red-dot hints.
     */
    const val   KEY_EMAIL_CLICK_TIME             = "email_click_time"//邮箱tab按钮点击时间


}
