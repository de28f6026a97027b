package com.hyphenate.easeui.bean

/**
 * Extension payload for image messages.
 */
class ExtImgBean : ExtBaseBean() {
    //路径
    var path = ""

    //url
    var url = ""

    //宽
    var width = 0

    //高
    var height = 0
}
