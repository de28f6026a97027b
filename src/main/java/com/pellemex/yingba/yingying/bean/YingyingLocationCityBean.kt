package com.pellemex.yingba.yingying.bean

/**
 * citys is var, so it can be replaced after construction and equals uses the current list.
 */
data class YingyingLocationCityBean (
    val listCity:List<CityAll>,//省-自治区-直辖市  全部列表
    val cityHot:List<CityHot>,//热门城市
    val city:List<CityNextAll>,//下一级市列表
    var citys:List<City>//城市下的区,县,旗
)
