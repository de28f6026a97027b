package com.pellemex.yingba.base.bean

import java.io.Serializable

/**
 * 选择类列表的公共父类：id 与名称。
 */
open class SelectTypeBaseBean(var id: Int? = null, var name: String? = "") : Serializable
