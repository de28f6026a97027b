/*
 * Shared mutable, serializable fields for the city beans; id, pid and pName start as null.
 */
package com.pellemex.yingba.login.bean

import java.io.Serializable

open class CityBaseBean : Serializable {
    var id: Int? = null
    var pid: Int? = null
    var area: String? = ""
    var isSelected = false
    var level = 0
    var pName: String? = null
}
