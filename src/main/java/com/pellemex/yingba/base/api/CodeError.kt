package com.pellemex.yingba.base.api

/**
 * 后台返回码：12000 成功，12001 短信已发送，12002 手机号已注册（也算成功返回）。
 */
object CodeError {
    const val SUC = 12000
    const val SMS_SEND_SUC = 12001
    const val SUC_PHONE_REGISTERED = 12002
    const val TOKEN_OUTTIME = 14001
    const val JOB_UP = 14002
    const val ERROR_FIND_PWD = 14003
    const val ACCOUNT_REG = 14004

    fun isSuc(code: Int): Boolean = code == SUC || code == SMS_SEND_SUC || code == SUC_PHONE_REGISTERED
}
