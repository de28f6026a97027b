package com.pellemex.yingba.job.bean

/**
 * 功能：城市区域列表
 */
data class CityArea(
    val area: Int,
    val cityLandmarks: List<CityAreaLandmark>,
    val name: String,
    var checked: Boolean = false,   //记录外部展示区域列表的点击状态
    var checkedState: Boolean = false   //记录弹出窗口显示列表的点击状态
)
