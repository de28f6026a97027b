/*
 * Gson fills citys from either a "citys" or a "listCity" JSON key and fills cityHot under its own
 * name; both default to empty lists.
 */
package com.pellemex.yingba.login.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CityProvinceBean(
  @SerializedName(value = "citys", alternate = ["listCity"])  var citys: List<CityBean> = listOf(),
        var cityHot: List<CityHotBean> = listOf()
    ) : Serializable
