/*
 * Wraps a list of YingyingMain entries in one value-compared holder.
 */
package com.pellemex.yingba.yingying.bean

data class YingyingMainBean(
    val list: List<YingyingMain>
)
