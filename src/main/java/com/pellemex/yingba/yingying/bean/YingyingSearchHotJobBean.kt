/*
 * Holds a list of YingyingSearchHotJob records, compared by value.
 */
package com.pellemex.yingba.yingying.bean

data class YingyingSearchHotJobBean(
    val list: List<YingyingSearchHotJob>
)
