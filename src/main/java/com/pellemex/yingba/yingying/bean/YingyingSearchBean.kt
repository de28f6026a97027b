/*
 * Holds the industry groups, each a YingyingSearch with its companies.
 */
package com.pellemex.yingba.yingying.bean

data class YingyingSearchBean(
    val industyDtos: List<YingyingSearch>
)
