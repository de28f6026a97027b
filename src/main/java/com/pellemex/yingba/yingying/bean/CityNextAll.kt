/*
 * Has the same fields as CityAll but in a different order, so component3 is level here;
 * YingyingLocationCityBean lists these as city.
 */
package com.pellemex.yingba.yingying.bean

data class CityNextAll (
    val id:Int,
    val area:String,
    val level:Int,
    val pingjian:String
)
