/*
 * Serializable group with a name, firstChar, headIndex and a City list; each City pairs a name
 * with its area strings.
 */
package com.pellemex.yingba.login.bean

import java.io.Serializable

data class CityEntity(
    var name: String,
    var city: List<City>,
    var firstChar: String,
    var headIndex: Int
) : Serializable {
    data class City(
        var area: List<String>,
        var name: String
    ) : Serializable

}
