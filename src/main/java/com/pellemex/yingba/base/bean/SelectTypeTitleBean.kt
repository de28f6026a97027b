package com.pellemex.yingba.base.bean

/**
 * 分组标题：type 2011 为已选标题，2012 为分组名。
 */
class SelectTypeTitleBean(id: Int?, name: String?) : SelectTypeBaseBean(id, name) {
    var type: Int = 0
}
