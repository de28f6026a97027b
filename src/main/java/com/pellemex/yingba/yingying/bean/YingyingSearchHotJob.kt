/*
 * Immutable record of one content string plus id, versions, isDel.
 */
package com.pellemex.yingba.yingying.bean

data class YingyingSearchHotJob(
    val id: Int,
    val content: String,
    val versions: Int,
    val isDel: Int
)
