package com.pellemex.yingba.my.bean

/**
 * 描述：个人中心内容bean
 */
class MyBean {
    /**
     * All four fields are nullable and start null, so readers must handle an unset entry.
     */
    var topIcon:Int?=null //第一个板块的icon
    var topMenu:String?=null //第一个板块的名称
    var bottomIcon:Int?=null //第二个板块的icon
    var bottomMenu:String?=null //第二个板块的名称
}
