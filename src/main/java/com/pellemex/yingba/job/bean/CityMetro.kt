/*
 * Metro station with an id and a name, plus a mutable checked selection flag.
 */
package com.pellemex.yingba.job.bean

data class CityMetro(
    val stationId: Int,
    val stationName: String,
    var checked: Boolean = false
)
