package com.pellemex.yingba.news.bean

/**
 * 有人查看过我的内容
 */
class NewsSeeMeBean(
    var id : Int = 0,
    var name : String = "",
    var logo : String = "",
    var natureId : Int = 0,
    var companyId : Int = 0,
    var address : String = "",
    var scaleId : Int = 0,
    var industy : Int = 0,
    var isRead : Int = 0,
    var readTime : String = "",
    var nature : String = "",
    var scale : String = "",
    var industyChild : String = "",
    var industyFather : String = "",
    var companyVideo : String = "",
    var createTime : Long = 0
)
