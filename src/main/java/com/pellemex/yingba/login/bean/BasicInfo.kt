/*
 * Serializable holder for name, birthday and phone strings, each defaulting to empty.
 */
package com.pellemex.yingba.login.bean

import java.io.Serializable

data class BasicInfo(
    var name: String = "",
    var birthday: String = "",
    var phone: String = ""
) : Serializable {
    /**
     * True when any of the three fields is empty or only whitespace.
     */
    fun isNullData(): Boolean {
        return name.isBlank() || birthday.isBlank()||phone.isBlank()
    }
}
