/*
 * Immutable id, area and pingjian record; YingyingLocationCityBean keeps a list of them in citys.
 */
package com.pellemex.yingba.yingying.bean

data class City (
    val id:Int,
    val area:String,
    val pingjian:String
)
