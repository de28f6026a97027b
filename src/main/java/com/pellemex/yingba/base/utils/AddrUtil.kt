package com.pellemex.yingba.base.utils

import com.pellemex.yingba.login.bean.CityBaseBean

/**
 * 地址显示
 */
object AddrUtil {
    /** 城市名；withProvince 且有省名（不同于城市名）时为 "省-市"，与求职意向的 expectationCity 同一写法 */
    fun getCityWithProvince(city: CityBaseBean, withProvince: Boolean): String {
        val pName = city.pName
        return if (withProvince && !pName.isNullOrBlank() && pName != city.area) "$pName-${city.area}" else city.area ?: ""
    }
}
