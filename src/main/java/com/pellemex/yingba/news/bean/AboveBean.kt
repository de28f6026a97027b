/*
 * Holds counts, latest timestamps and notice text for three message categories, defaulting to zero
 * or empty.
 */
package com.pellemex.yingba.news.bean

data class AboveBean(
    var countNotice: Int = 0,
    var countSee: Int = 0,
    var countInterview: Int = 0,
    var latestTimeNotice: Long = 0,
    var latestTimeSee: Long = 0,
    var latestTimeInterview: Long = 0,
    var noticeContent: String = ""
)
