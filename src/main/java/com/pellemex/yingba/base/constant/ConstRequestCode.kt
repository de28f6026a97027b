/*
 * Integer request codes, grouped by module, that tell one screen's result apart from another's.
 * All values in this object are currently distinct. A new code must avoid every existing number,
 * because one result handler may receive codes from several groups.
 */
package com.pellemex.yingba.base.constant

object ConstRequestCode {
    /**
     * ================================用户模块================
     */
    const val RES_CODE = 101
    /**
     * The user module uses 101 to 104, while the resume module below uses 20 and 21.
     */
    const val BIND_CODE = 102
    const val RECORD_RESUME_BASIC = 103
    const val RECORD_LOGIN = 104//登录

    /**
     * ================================简历模块================
     */
    const val RECORD_ADD = 20
    const val RECORD_EDIT = 21
    /**
     * ================================简历模块个人信息编辑================
     */
    const val RECORD_SELECT_CITY: Int = 430
    /**
     * The city picker uses 430 and 431, a separate range from the 350-352 codes for the standalone
     * region pages.
     */
    const val RECORD_SELECT_CITY_CHILD: Int = 431
    //地区省份独立页面编辑  1-现居住地，2-户籍地
    const val RECORD_SELECT_CITY_CURRENT: Int = 351//现居住地
    const val RECORD_SELECT_CITY_HUKOU: Int = 352//户籍地
    const val RECORD_SELECT_CITY_DISTRICT: Int = 350//期望区县
    //联系方式 邮箱
    const val RECORD_SELECT_EMAIL_ADD: Int = 301//联系方式 邮箱
    const val RECORD_SELECT_PHONE_UPDATE: Int = 302//联系方式 手机
//-------------编辑选择-----
    //编辑选择-区县 招聘地点 E2类型（1-上海，2-全国）
    const val RECORD_SELECT_CITY_VIDEO_POST_CURRENT: Int = 401//现居住地
    /**
     * These mirror 351 and 352 in the 400 range for the editing pickers.
     */
    const val RECORD_SELECT_CITY_VIDEO_POST_RESIDENCE: Int = 402//户籍
    //编辑选择-学历 教育信息
    const val RECORD_SELECT_TYPE_EDUCATION: Int = 403
    //编辑选择-职业类型 T1期望职业
    const val RECORD_SELECT_TYPE_PROFESSION: Int = 404
    //编辑选择-职业类型 T2期望岗位
    const val RECORD_SELECT_TYPE_CHILD: Int = 405
    //编辑选择-招聘方向 F1
    const val RECORD_SELECT_TYPE: Int = 406
    //编辑选择-语言分类----共用-编辑选择(语言能力)
    const val RECORD_SELECT_TYPE_LANGUAGE: Int = 407
    //编辑选择-语言分阅读/写作--C2
    const val RECORD_SELECT_TYPE_READINGWRITING: Int = 408
    //编辑选择-语言分听力/会话--C3
    const val RECORD_SELECT_TYPE_LISTENINGSPEAK: Int = 409
    //编辑选择-英语等级--C1
    const val RECORD_SELECT_TYPE_ENGLISHLEVEL: Int = 410
    //编辑选择-薪资
    const val RECORD_SELECT_TYPE_SALARY: Int = 412
    //编辑选择-薪资类型
    const val RECORD_SELECT_TYPE_SALARYTYPE: Int = 411
    //编辑选择-行业类型
    const val RECORD_SELECT_TYPE_INDUSTRY: Int = 413
    //编辑选择-职业类型
    const val RECORD_SELECT_TYPE_OCCUPATION: Int = 414
    //简历模块json操作编辑页
    const val RECORD_SELECT_DESC_PROJECT: Int = 420
    /**
     * Description editors take the consecutive codes 420 to 426, and the external-link text editor
     * below takes 427.
     */
    const val RECORD_SELECT_DESC_RESPONSIBILITY: Int = 421
    const val RECORD_SELECT_DESC_SelfEvaluation: Int = 422
    const val RECORD_SELECT_DESC_MORE_TRAIN: Int = 423
    const val RECORD_SELECT_DESC_MORE_PRACTICE: Int = 424
    const val RECORD_SELECT_DESC_MORE_DUTY: Int = 425
    const val RECORD_SELECT_DESC_MORE_LANGUAGE: Int = 426
    //编辑录入，操作跳转端外链Txt
    const val RECORD_TXT_EXT_LINK       : Int= 427

    /**
     * ================================职位模块================
     */
    const val RECORD_INVITATION = 50
    /**
     * The position, "mine" and job codes run from 50 to 61 with no gaps.
     */
    const val RECORD_INVITATION_DETAILS = 51
    /**
     * ================================我的模块================
     */
    const val RECORD_SHIELD = 52
    const val RECORD_SHIELD_NEXT = 53
    const val COMPANYINFORMATION_MORENEXT = 54
    const val MORE_REPORT = 55
    const val MORE_SHIELD = 56
    const val UPDATE_RESUME = 57
    const val UPDATE_USER = 58
    const val UPDATE_ENAIL = 59
    const val MORE_CITY = 60
    /**
     * ================================职位模块================
     */
    const val JOB_INFORMATION = 61
    /**
     * ==========================扫码面试=====================
     */
    const val RECORD_INVIT_REFUSE_REASONS:Int=501//拒绝理由
    /**
     * ==========================消息模块=====================
     */
    const val NEWS_CHAT:Int=502//聊天页面参数
    /**
     * The interview and messaging codes continue from 501 to 504.
     */
    const val CHAT_SETTING:Int=503//聊天设置
    const val CHAT_SETTING_REMARKS:Int=504//聊天备注
    /**
     * 视频封面
     */
    const val RECORD_VIDEO_COVER       : Int= 2100
    /**
     * 定位城市
     */
    const val LOCATION_CITY       : Int= 151
    /**
     * City location uses 151 and 152, which sit between the resume (20s) and user (100s) ranges
     * without overlapping them.
     */
    const val LOCATION_CITY_NEXT       : Int= 152
}
