/*
 * Builds and parses year/month(/day) strings that use "/" or "-" as separators, and turns the
 * slash forms into epoch milliseconds so ranges can be compared.
 */
package com.pellemex.yingba.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * 时间
 */
object TimeUtil {
    /**指定分隔符*/
    private const val spacerTime = "/"
    private const val spacerTimeOne = "-"

    /**获取时间格式文本*/
    fun getTimeTxt(year: Int, month: Int, day: Int? = -1,isOne:Boolean=false): String {
        // Pads month and day to two digits, so 5 becomes "05"; a day that is null or -1 leaves out
        // the day part entirely.
        return "${year}${if (isOne)spacerTimeOne else spacerTime}${String.format("%02d", month)}${if (day == null ||day==-1) "" else "${if (isOne)spacerTimeOne else spacerTime}${String.format("%02d", day)}"}"
    }

    /**拆分时间为数字列表*/
    fun getTimeInt(date: String): List<Int> {
        // Splits on "/" if the string contains one, else on "-"; a non-numeric part makes toInt
        // throw NumberFormatException.
        val s =   if (date.contains("/")){
            date.split("/")
        }else {
            date.split("-")
        }
        return s.map { it.toInt() }
    }

    /**获取时间区间*/
    fun getTimeBetween(startTime: String?, endTime: String?): String {
        return "$startTime - $endTime"
    }

    /**获取当前日期时间 前缀*/
    fun getCurrentTimeTemp(): String {
        // Produces a 17-digit string down to milliseconds from the current clock.
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH)
        return simpleDateFormat.format(Date(System.currentTimeMillis()))
    }

    /**转换成时间戳*/
    fun dateToStamp(str: String): Long {
        // Returns 0 for blank or unrecognised input; parsing uses the default locale and time
        // zone.
        return  if (str.isNullOrBlank()) 0
        else if (isYearMonthDay(str)){
            SimpleDateFormat("yyyy/MM/dd").parse(str).time
        }else  if (isYearMonth(str)) {
            SimpleDateFormat("yyyy/MM").parse(str).time
        } else {
            0
        }
    }

    /**开始时间和结束时间都存在则要开始时间小于结束时间*/
    fun isCorrectTimeBetween(startTime: String?, endTime: String?): Boolean {
        // A missing end treats the range as valid, while equal stamps return false.
        return if (startTime.isNullOrBlank() || endTime.isNullOrBlank())  true
        else  dateToStamp(startTime) < dateToStamp(endTime)
    }

    /**判断格式是否是 yyyy/MM/dd*/
    fun isYearMonthDay(date: String): Boolean {
        // The regex checks only digit counts, not value ranges; SimpleDateFormat is lenient by
        // default, so a month of 13 rolls into the next year.
        val str = "[0-9]{4}/[0-9]{2}/[0-9]{2}"
        return Pattern.compile(str).matcher(date).matches()
    }

    /**判断格式是否是 yyyy/MM*/
    fun isYearMonth(date: String): Boolean {
        val str = "[0-9]{4}/[0-9]{2}"
        return Pattern.compile(str).matcher(date).matches()
    }
}
