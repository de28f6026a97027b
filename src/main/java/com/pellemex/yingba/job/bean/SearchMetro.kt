/*
 * Holds one route's id, name and metros; its mutable flags affect equality.
 */
package com.pellemex.yingba.job.bean

data class SearchMetro(val routeId: Int,val routeName: String,
                       val cityMetros: List<CityMetro>,
                       var checked: Boolean=false,var checkedState: Boolean=false)
