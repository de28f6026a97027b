/*
 * Mutable job entry whose fields all have defaults, so it can be built empty; the class is open,
 * so other classes can extend it.
 */
package com.pellemex.yingba.job.bean

open class HotJob {
    var type:Int = 0
    var companyId:Int = 0
    var jobId:Int = 0
    var companyName:String = ""
    var logo:String = ""
    var jobName:String = ""
    var salary:String = ""
    var jobCreateTimeFormat:String = ""
    var isLast:Boolean = false
    //是否显示红点
    var isShow:Int = 0
    //0 已读 1.未读  默认未读
    var state:Int = 1
}
