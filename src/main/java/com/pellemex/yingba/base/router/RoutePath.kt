/*
 * Holds every route path of the app as compile-time constants, so navigation calls and route
 * registrations share one spelling. Each value is given to ARouter, which resolves a navigation
 * only when a destination is registered under exactly the same string, case included. By default
 * ARouter groups routes by the first path segment, so "/resume/..." and "/my/..." load as separate
 * groups. The headings sort constants by feature, but the string alone decides the group. Because
 * these are const val, callers get the literal inlined and must be rebuilt after a value changes.
 */
package com.pellemex.yingba.base.router

/**
 * 路由路径，只存放path路径，不存放其他
 *
 */
object RoutePath {
    //启动组件
    const val APP_SPlASH = "/app/splash"
    const val APP_GUIDE = "/app/guide"
    const val APP_MAIN = "/app/main"

    //登录注册组件
    const val LOGIN_FORGET_PWD = "/login/forget_pwd"                 //选择忘记密码的方式
    const val LOGIN_FORGET_PWD_MOBILE = "/login/forget_pwd_mobile"  //通过手机验证码找回密码
    const val LOGIN_FIND_PWD = "/login/find_pwd"                     //密码找回页面
    const val LOGIN_FORGET_PWD_NEW = "/login/forget_pwd_new"         //设置新密码

    const val LOGIN_BIND_PHONE_NUMBER = "/login/bind_phone_number"   //绑定手机号码
    /**
     * LoginInterceptor opens this route when a route flagged with extra 1 is requested while
     * UserData.isLogin is false, so changing this value changes where blocked users land.
     */
    const val LOGIN_LOG = "/login/log"                               //登录、注册
    const val LOGIN_SELECT_CITY = "/login/select_city"                       //选择城市
    const val LOGIN_SELECT_CITY_DISTRICT: String = "/login/select_city_district"    // 选择区域
    const val LOGIN_REG = "/login/reg"
    const val LOGIN_FORGET_PWD_EMAIL = "/login/forget_pwd_email"

    //招聘组件
    const val SEE_IMAGE = "/see/image"
    const val DIALOG_SHARE = "/dialog/share"

    //悠一组件
    const val YY_FENGMIAN = "/yy/fengmian"
    const val YY_TEST = "/yy/test"
    const val YY_MAIN = "/yy/main"
    const val YY_SEARCH = "/yy/search"
    const val YY_SEARCH_SEARCHJOB = "/yy/search/searchjob"
    const val YY_DOUYIN = "/yy/douyin"
    const val YY_LOCATION_CITY = "/yy/location/city"
    /**
     * This string starts with YY_LOCATION_CITY's path, but ARouter matches whole paths, so it is a
     * separate destination, as is the /null variant below.
     */
    const val YY_LOCATION_CITY_NEXT = "/yy/location/city/next"
    const val YY_LOCATION_CITY_NULL = "/yy/location/city/null"

    // 职位info组件
    const val JOB_MAIN = "/job/main"
    /**
     * Its first segment is "resume", so this route belongs to the resume group even though it sits
     * among the job constants.
     */
    const val FRAGMENT_RESUME_MAIN = "/resume/fm_main"
    const val JOB_INFORMATION = "/job/information"

    //招聘详情组件
    const val COMPANY_INFORMATION = "/company/information"
    const val COMPANY_INFORMATION_MORENEXT = "/company/information_morenext"

    //招聘企业详情的fragment
    const val COMPANY_FRAGMENT_INFORMATION_INTRODUCE = "/company/fm_information_introduce"
    const val COMPANY_FRAGMENT_INFORMATION_JOB = "/company/fm_information_job"
    const val COMPANY_FRAGMENT_INFORMATION_VIDEO = "/company/fm_information_video"

    const val RESUME_VIDEO_TAKE = "/resume/videotake"
    const val RESUME_VIDEO_COVER = "/resume/videocover"
    /**
     * Segments such as videoFilter keep their mixed case, and a caller or registration spelled in
     * lower case would not match.
     */
    const val RESUME_VIDEO_FILTER = "/resume/videoFilter"
    const val RESUME_VIDEO_POST = "/resume/videoPost"

    const val RESUME_FRAGMENT_VIDEO_TAKE = "/resume/fm_video_take"
    const val RESUME_FRAGMENT_VIDEO_PALY = "/resume/fm_video_paly"
    const val RESUME_VIDEO_CROP = "/resume/videoCrop"

    //简历组件
    const val RESUME_TEST = "/resume/test"
    const val RESUME_TXT_PRE = "/resume/txtPre"
    const val RESUME_TXT_ADDMORE = "/resume/txtAddMore"
    const val RESUME_TXT_PERFECT = "/resume/txtPerfect"
    const val RESUME_TXT_BASIC = "/resume/basic"
    const val RESUME_TXT_BASIC_EDITEMAIL = "/resume/basic/editEmail"
    const val RESUME_FRAGMENT_TEXT_READ = "/resume/fm_text_read"
    const val RESUME_TXT_JOBEXP = "/resume/txtJobExp"
    const val RESUME_TXT_EDUEXP = "/resume/txtEduExp"
    const val RESUME_TXT_JOBEXP_EDIT = "/resume/txtJobExpEdit"
    const val RESUME_TXT_EDUEXP_EDIT = "/resume/txtEduExpEdit"
    const val RESUME_TXT_COMMON_DESC = "/resume/txtCommonDesc"
    /**
     * The constant name says SELECT_TYPE, but the value is /resume/txtSelectEducation, while
     * SELECT_TYPE_TITLE below holds /resume/txtSelectType; reference the constant, not a path
     * guessed from its name.
     */
    const val RESUME_TXT_SELECT_TYPE = "/resume/txtSelectEducation"
    const val RESUME_TXT_SELECT_TYPE_TITLE = "/resume/txtSelectType"
    const val RESUME_TXT_SELECT_TYPE_CHILD: String = "/resume/txtSelectTypeChild"
    const val RESUME_TXT_SELECT_TYPE_MAP: String = "/resume/txtSelectMapbB"
    const val RESUME_SELECT_CITY_DUO: String = "/resume/txtSelectCity" // 选择城市选择多个的页面
    const val RESUME_TXT_SELECT_JOBTYPE = "/resume/txtSelectJobType"
    const val RESUME_TXT_PROJECTEXP = "/resume/txtProjectExp"
    const val RESUME_TXT_PROJECTEXP_EDIT = "/resume/txtProjectExpEdit"
    const val RESUME_TXT_MORE_CERT = "/resume/txtMoreCert"
    const val RESUME_TXT_MORE_CERT_EDIT = "/resume/txtMoreCertEdit"

    const val RESUME_TXT_MORE_LANGUAGESKILL = "/resume/txtMoreLanguageSkill"
    /**
     * The value spells LANGUAGESKILL in capitals inside the segment, unlike its list route above,
     * and must be used exactly as written.
     */
    const val RESUME_TXT_MORE_LANGUAGESKILL_EDIT = "/resume/txtMoreLANGUAGESKILLEdit"

    const val RESUME_TXT_MORE_PRACTICE = "/resume/txtMorePractice"
    const val RESUME_TXT_MORE_PRACTICE_EDIT = "/resume/txtMorePracticeEdit"

    const val RESUME_TXT_MORE_TRAININGEXP = "/resume/txtMoreTrainingExp"
    const val RESUME_TXT_MORE_TRAININGEXP_EDIT = "/resume/txtMoreTrainingExpEdit"
    const val RESUME_TXT_SELFEVALUATION = "/resume/txtSelfEvaluation"
    const val RESUME_SELECT_CITY_CHILD: String = "/resume/txtSelectCityChild"
    const val RESUME_SELECT_CITY_CHILD2: String = "/resume/txtSelectCityChild2"
    const val RESUME_TXT_EXT = "/resume/txtExt"
    const val RESUME_TXT_JOBINTENT = "/resume/txtJobIntent"
    const val RESUME_TXT_EXT_IMG = "/resume/txtExtImg"
    const val RESUME_TXT_EXT_LINK = "/resume/txtExtLink"

    //消息模块
    const val NEWS_MAIN = "/news/main"
    const val NEWS_FRAGMENT_CHAT = "/news/fm_chat"
    const val NEWS_FRAGMENT_INVITE_LIST = "/news/fm_invite"
    const val NEWS_CHAT = "/news/chat"
    const val NEWS_CHAT_SETTING = "/news/chatSetting"
    const val NEWS_SEEME_LIST = "/news/seeMeList"
    const val NEWS_SYS_LIST = "/news/sysList"
    const val NEWS_INVITE_LIST = "/news/inviteList"
    const val NEWS_INVITE_DETAIL = "/news/inviteDetail"
    const val NEWS_INVITE_REFUSE_REASONS = "/news/inviteRefuseReasons"
    const val NEWS_CHAT_SETTING_REMARKS = "/news/chatSettingRemarks"
    const val NEWS_CHAT_SEARCH = "/news/chatSearch"

    /**
     * Unlike the news routes around it, this one sits in its own "search" group.
     */
    const val SEARCH_MAP = "/search/map"

    //我的模块
    const val MY_MAIN = "/my/main"
    const val MY_RECORD = "/my/record"
    const val MY_COLLECTION = "/my/collection"
    const val MY_SHIELD = "/my/shield"
    const val MY_SHIELD_NEXT: String = "/my/shield_next"
    const val MY_SETTING = "/my/setting"
    const val MY_RECORD_INVITATION = "/my/record_invitation"
    const val MY_RECORD_PROGRESS = "/my/record_progress"
    const val MY_RECORD_SUCCESS = "/my/record_success"
    const val MY_RECORD_INVITATION_DETAILS = "/my/record_invitation_details"
    const val MY_SETTING_UPDATEPASS = "/my/setting_updatePass"
    const val MY_SETTING_UPDATEEMAIL = "/my/setting_updateEmail"
    const val MY_SETTING_UPDATEPHONE = "/my/setting_updatePhone"
    const val MY_SETTING_FEEDBACK = "/my/setting_feedBack"
    const val MY_SETTING_ABOUTUS = "/my/setting_aboutUs"
    const val MY_BINDING = "/my/binding"
    const val MY_PRIVACY = "/my/privacy"
    const val MY_PRIVACY_UPDATERESUME = "/my/privacy_updateResume"

    //可联系企业的更多功能
    const val COMPANY_INFORMATION_MORENEXT_ADRESS = "/company/information_morenext/adress"
    const val COMPANY_INFORMATION_MORESHIELD = "/company/information_moreshield"

    //搜索职位
    const val JOB_SEARCH = "/job/search"
    const val JOB_SEARCH_NEXT = "/job/search/next"
    const val JOB_MOREREPORT = "/job/morereport"
    /**
     * The constant is spelled JOB_RECOMMEDN while its path is /job/recommend, so callers must use
     * the name as declared.
     */
    const val JOB_RECOMMEDN = "/job/recommend"
}
