/*
 * Landmark inside a city area, with a mutable checked flag for selection.
 */
package com.pellemex.yingba.job.bean

data class CityAreaLandmark(
    val id: Int,
    val landmarkName: String,
    var checked: Boolean = false
)
