package com.app.common.api

/**
 * 接口返回失败码时的异常：code 为服务端的码，json 为整个返回体。
 */
class ApiException(val code: Int, msg: String, val json: String) : RuntimeException(msg)
