/*
 * Constants shared by network calls and screens: the page size for list requests, token and cache
 * lifetimes, login platform and channel tags, and the integer codes exchanged for resumes, chat
 * recall, invitation states, user fields, mail and SMS sending, favourites and messages. Several
 * maps turn a stored integer code into the label shown to the user. Each group keeps its own
 * numbering, so a value only means something next to the field it belongs to.
 */
package com.pellemex.yingba.base.constant

object ConstNet {
    const val REQUEST_PAGE_LENGTH = 10
    /**
     * 86400000 ms is one day, so six days is 518,400,000 ms, which still fits in an Int (max
     * 2,147,483,647); the product is computed in Int arithmetic, so a span above 24 days would
     * overflow.
     */
    const val TOKEN_OUTTIME = 86400000 * 6//6天过期
    /**
     * 600000 ms is 10 minutes.
     */
    const val OSS_CACHE_TIME = 600000//10分钟过期

    /**
     * 加解密--key
     */
    const val OSS_DECRYPT_KEY = "YOUR_OSS_DECRYPT_KEY"

    /**
     * 1-安卓，2-ios
     */
    const val LOGIN_SIGN_ANDROID = 1
    const val LOGIN_SIGN_IOS = 2

    /**
     * wx-微信，qq-QQ
     */
    const val LOGIN_SIGN_QQ = "qq"
    const val LOGIN_SIGN_WX = "wx"
    const val LOGIN_SIGN_WB = "wb"

    const val USER_AGREEMENT = "https://web.app.example/h5/user_protocol.html"//用户协议

    //用户是否有简历1-有，2-没有
    const val LOG_RESUME_VIDEO_HAS = 1
    /**
     * Resume presence uses 1 and 2, not 0 and 1 like the flags below, so a test against 0 never
     * matches either value.
     */
    const val LOG_RESUME_VIDEO_NO = 2
    //简历状态不置灰-置灰 // 0-隐私，1-公开，
    const val RESUME_IS_PRIVATE:Int =0
    const val RESUME_IS_PUBLIC:Int = 1
    //是否有以下 1-有，0-无
    const val RESUME_IS_OVERSEASEXP_NO: Int = 0
    /**
     * In this block every "has" flag is 1 and its _NO partner is 0.
     */
    const val RESUME_IS_OVERSEASEXP: Int = 1
    const val RESUME_IS_UNIFIED_NO: Int= 0
    const val RESUME_IS_UNIFIED: Int= 1
    const val RESUME_IS_WORKEXP_NO: Int= 0
    const val RESUME_IS_WORKEXP: Int= 1
    const val RESUME_IS_DEGREE_NO: Int= 0
    const val RESUME_IS_DEGREE: Int= 1
    /**
     * These two give the kind of a resume attachment (image or link), not a yes/no flag.
     */
    const val RESUME_EXT_IMG: Int= 1
    const val RESUME_EXT_LINK: Int= 2

    /**
     * ================================聊天================
     */
    //是否可撤销：0-不可撤销，1-可撤销
    const val CHAT_IS_NO_RECALL = 0
    const val CHAT_IS_RECALL = 1
    /**
     * ================================扫码面试相关邀约状态值================
     */
    const val UPDATE_FORCE = 1//是否强制更新 1-是
    /**
     * Pairs with UPDATE_FORCE: 1 forces the update, 0 lets it be skipped.
     */
    const val UPDETE_IGNORE = 0
    /**
     * Invitation states run from 1 to 9, but their numbers don't follow the order of the process;
     * for example, 7 (waiting to watch) comes after 3 (invited).
     */
    const val INVITE_STATU_INVALID: Int = 9//无效
    //  没看完
    const val INVITE_STATU_SEE_OVER: Int = 1
    const val INVITE_STATU_SEE_WAIT: Int = 7//待观看
    const val INVITE_STATU_INVITE_OVER: Int = 8//已过期
    const val INVITE_STATU_ME_INTENT: Int = 2//我有意向
    const val INVITE_STATU_INVITE_INVITATE: Int = 3//对方已邀约
    const val INVITE_STATU_NOTSUITABLE: Int = 4//不合适
    const val INVITE_STATU_INVITE_RECEIVE: Int = 5//我已邀约
    const val INVITE_STATU_INVITE_REFUSE: Int = 6//拒绝邀约

    /**
     * ================================用户相关================
     */
    const val  IS_MARRIED_DEFAULT:Int=0
    /**
     * The default 0 maps to an empty label in marriedTypeMap, so an unset status shows as blank.
     */
    const val  IS_MARRIED_UN:Int=1//未婚
    const val  IS_MARRIED_OVER:Int=2//已婚
    const val IS_MAN: Int = 1
    const val IS_WOMAN: Int = 0
    /**
     * 邮件-发送邮件标识 1:注册 0:其他情况
     */
    const val EMAIL_SEND_FLAG_REG: Int = 1
    /**
     * Mail marks registration with 1, while SMS below marks it with 0, so one flag value can't be
     * used for both.
     */
    const val EMAIL_SEND_FLAG_OTHER: Int = 0
    /**
     * 短信-发送短信标识 0:注册 1:其他情况
     */
    const val SMS_SEND_FLAG_REG: Int = 0
    const val SMS_SEND_FLAG_OTHER: Int = 1

    /**
     * ================================简历相关================
     */
    //	用户是否已收藏该用户，0-未收藏，1-已收藏
    const val MY_COLLECTION_NODEL: Int = 0
    const val MY_COLLECTION_DEL: Int = 1

    /**
     * A lookup with a code that has no entry returns null, for example workliftMap[6], so callers
     * need their own fallback label.
     */
    val marriedTypeMap: Map<Int, String> = mapOf(
        0 to "",
        1 to "未婚",
        2 to "已婚"
    )
    /**
     * Keys 0 to 5 are experience bands: 0 means no experience and 3 gives "3-5年".
     */
    val workliftMap: Map<Int, String> = mapOf(
        0 to "无经验",
        1 to "1年以下",
        2 to "1-3年",
        3 to "3-5年",
        4 to "5-10年",
        5 to "10年以上"
    )

    //简历到期提醒
    val entrustTypeMap: Map<Int, String> = mapOf(
        0 to "无",
        1 to "7天",
        2 to "14天",
        3 to "30天"
    )

    //工作性质 姓名 1-全职，2-兼职，3-实习
    val workNatureMap: Map<Int, String> = mapOf(
        1 to "全职",
        2 to "兼职",
        3 to "实习"
    )

    //在职状态 1-离职-随时入职，2-在职-考虑机会，3-在职-暂不考虑
    val workStatusMap: Map<Int, String> = mapOf(
        1 to "离职-随时入职",
        2 to "在职-考虑机会",
        3 to "在职-暂不考虑"
    )

    /**
     * 1-英语四级，2-英语六级，3-专业四级，4-专业八级
     */
    val englishLevelMap: Map<Int, String> = mapOf(
        1 to "英语四级",
        2 to "英语六级",
        3 to "专业四级",
        4 to "专业八级"
    )

    /**
     * 1-一般，2-良好，3-熟练，4-精通
     */
    val listeningSpeakingMap: Map<Int, String> = mapOf(
        1 to "一般",
        2 to "良好",
        3 to "熟练",
        4 to "精通"
    )
    /**
     * Uses the same four labels as listeningSpeakingMap, but it is a separate map.
     */
    val readingWritingMap: Map<Int, String> = mapOf(
        1 to "一般",
        2 to "良好",
        3 to "熟练",
        4 to "精通"
    )
    //语言能力等级 1=一般，2=良好，3=熟练，4=精通,

    //  0-未读，1-已读
    const val NEWS_UNREAD: Int = 0
    const val NEWS_READ: Int = 1

    /**
     * These use the same numbers (5 and 6) as INVITE_STATU_INVITE_RECEIVE and
     * INVITE_STATU_INVITE_REFUSE.
     */
    const val NEWS_INVITE_ACCEPT: Int = 5
    const val NEWS_INVITE_REFUSE: Int = 6
    const val NEWS_INVITE_SHOW_OPEN: Int = 0
    const val NEWS_INVITE_SHOW_UP: Int = 1
    /**
     * The in-progress and paused states use 1 and 2. The show flags above and the job flags below
     * use 0 and 1.
     */
    const val NEWS_INVITE_STA_ING: Int = 1
    const val NEWS_INVITE_STA_PAUSE: Int = 2
    const val NEWS_JOB_ING: Int = 0
    const val NEWS_JOB_OUTTIME: Int = 1
}
