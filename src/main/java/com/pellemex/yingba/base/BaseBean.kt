/*
 * Generic response envelope holding a status code, an optional payload and a message.
 */
package com.pellemex.yingba.base

import java.io.Serializable

class BaseBean<T> : Serializable {
    var code: Int = 0
    var data: T? = null
    var msg: String = ""
}
