package com.pellemex.yingba.my.bean

/**
 * 描述：绑定第三方账号bean
 */
class MyBindingBean {
    var icon:Int?=null //第三方登录icon
    var menu:String?=null //第三方登录名称
    var type:Int= 0 //第三方登录类型
    /**
     * Binding state is a string, not a number, defaulting to "0".
     */
    var bindingState:String?="0" //绑定状态
}
