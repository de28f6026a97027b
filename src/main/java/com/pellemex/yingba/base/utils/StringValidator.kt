/*
 * Checks that a password is 6 to 12 ASCII letters or digits.
 */
package com.pellemex.yingba.base.utils

import java.util.regex.Pattern

/**
 * 检查给定字符串是否符合指定的格式
 */
object StringValidator {

    const val REGEX_PASSWORD = "^[a-zA-Z0-9]{6,12}\$"

    fun isPassword(password: String) = Pattern.matches(REGEX_PASSWORD, password)

}
