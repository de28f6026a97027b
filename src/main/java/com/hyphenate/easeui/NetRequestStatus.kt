package com.hyphenate.easeui

/**
 * Status codes for a network request, starting at NONE.
 */
object NetRequestStatus {

    //初始值
    const val NONE = 0

    //请求中
    const val INPROGRESS = 1

    //请求成功
    const val SUC = 2

    //请求失败
    const val FAIL = 3
}
