package com.pellemex.yingba.base.bean

/**
 * 可选择的一项（学历、薪资、行业子类等），isSelect 选中，isLast 为分组最后一项。
 */
open class SelectTypeBean(id: Int? = null, name: String? = "") : SelectTypeBaseBean(id, name) {
    var isSelect: Boolean = false
    var isLast: Boolean = false
}
