package com.pellemex.yingba.base.bean

import java.io.Serializable

/**
 * 版本检查接口（ApiService.update）的返回。
 */
class VersionBean : Serializable
