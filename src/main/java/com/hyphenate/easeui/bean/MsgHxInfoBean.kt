/*
 * Message record with numeric and string participant ids plus an optional typed payload.
 */
package com.hyphenate.easeui.bean

class MsgHxInfoBean<T : ExtBaseBean> {
    var id = ""
    var createTime: Long = 0
    var content = ""
    var extBean: T? = null
    var fromId = 0
    var toId = 0
    var hxFromId = ""
    var hxToId = ""
    var type = 0
}
