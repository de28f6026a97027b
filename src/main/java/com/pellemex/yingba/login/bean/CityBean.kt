/*
 * Adds pingjian and firstChar strings, both defaulting to empty, to the shared city fields.
 */
package com.pellemex.yingba.login.bean

import java.io.Serializable

class CityBean : CityBaseBean(), Serializable {
    var pingjian: String = ""
    var firstChar: String = ""
}
