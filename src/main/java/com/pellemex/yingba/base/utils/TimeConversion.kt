package com.pellemex.yingba.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间戳（毫秒）转显示文本。
 */
object TimeConversion {
    private fun format(pattern: String, time: Long): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    /**月日，例如 03月05日*/
    fun getDateToStringMonth(time: Long): String = format("MM月dd日", time)

    /**年月日时分*/
    fun getDateHourTime(time: Long): String = format("yyyy-MM-dd HH:mm", time)

    /**年月日*/
    fun getDateDayTime(time: Long): String = format("yyyy-MM-dd", time)

    /**年月日*/
    fun getDay(time: Long): String = format("yyyy/MM/dd", time)
}
