/*
 * City entry with an id and a name; isClick holds the mutable selection state.
 */
package com.pellemex.yingba.job.bean

data class ChildCity(
    val id: Int,
    val name: String,
    var isClick: Boolean = false
)
