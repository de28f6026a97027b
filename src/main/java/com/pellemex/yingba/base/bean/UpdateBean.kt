package com.pellemex.yingba.base.bean

import java.io.Serializable

/**
 * 版本更新：下载地址，forceUpdate 为 1 时强制更新。
 */
class UpdateBean(val link: String? = null, val forceUpdate: Int? = null) : Serializable
