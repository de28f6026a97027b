/*
 * Immutable record that adds an Int level; YingyingLocationCityBean lists these as listCity.
 */
package com.pellemex.yingba.yingying.bean

data class CityAll (
    val id:Int,
    val area:String,
    val pingjian:String,
    val level:Int
)
