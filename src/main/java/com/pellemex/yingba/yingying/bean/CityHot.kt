/*
 * Immutable record of only id and area; YingyingLocationCityBean lists these as cityHot.
 */
package com.pellemex.yingba.yingying.bean

data class CityHot (
    val id:Int,
    val area:String
)
