package com.pellemex.yingba.base.bean

import java.io.Serializable

/**
 * 两级类型（专业、行业、职位）：一级及其子项。
 */
class SelectTypeTwoBean(val id: Int? = null, val name: String? = null, val childList: List<SelectTypeBean?>? = null) : Serializable
