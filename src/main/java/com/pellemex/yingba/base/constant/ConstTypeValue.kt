/*
 * Type codes for the city picker list (2000-2002) and the edit panel (2010-2012); the two ranges
 * never overlap.
 */
package com.pellemex.yingba.base.constant

object ConstTypeValue {
    /**
     * 城市选择界面模块类型
     */
    const val CITY_TITLE_SELECT:Int=2000//选择省份-标题
    const val CITY_TITLE_DATA:Int=2001//列表-展示省市
    const val CITY_TITLE_HOT:Int=2002//（上海，全国）


    /**
     * 编辑面板模块类型
     */
    const val TYPE_DEFAULT      : Int= 2010
    const val TYPE_SELECT  : Int= 2011
    const val TYPE_TIELE   : Int= 2012

}
