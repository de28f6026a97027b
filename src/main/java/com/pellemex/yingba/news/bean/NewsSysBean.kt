package com.pellemex.yingba.news.bean

/**
 * 系统消息
 */
class NewsSysBean(
    var id : Int = 0,
    var companyId : Int = 0,
    var jobId : Int = 0,
    var isRead : Int = 0,
    var skipLink : String = "",
    var noticeType : Int = 0,
    var title : String = "",
    var content : String = "",
    var createTime : Long = 0
)
