/*
 * Gson reads the JSON "city" array into cityList, which otherwise defaults to an empty list.
 */
package com.pellemex.yingba.login.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CityListBean(
    @SerializedName("city")
    var cityList: List<CityBean> = listOf()
) : Serializable
