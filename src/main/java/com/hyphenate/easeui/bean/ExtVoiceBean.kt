package com.hyphenate.easeui.bean

/**
 * Extension payload for voice messages.
 */
class ExtVoiceBean : ExtBaseBean() {
    //时长
    var duration = 0

    //路径
    var path = ""

    //url
    var url = ""
}
