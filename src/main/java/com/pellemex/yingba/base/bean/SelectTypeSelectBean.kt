package com.pellemex.yingba.base.bean

/**
 * 已选中的一项（多选时列在顶部）。
 */
class SelectTypeSelectBean(id: Int?, name: String?) : SelectTypeBaseBean(id, name)
