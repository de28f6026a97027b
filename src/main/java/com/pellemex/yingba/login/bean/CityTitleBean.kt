package com.pellemex.yingba.login.bean

/**
 * 城市列表里的分组标题行：area 为标题文字，type 为 2000 已选择、2001 按省份选择、2002 热门城市。
 */
class CityTitleBean : CityBaseBean() {
    /**
     * Defaults to 0, which matches none of the three title types.
     */
    var type = 0
}
