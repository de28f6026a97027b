/*
 * Response shape made of a code, a message and a list of ResultTest entries.
 */
package com.pellemex.yingba.base.bean

data class MyTestBean(
    val code: Int,
    val msg: String,
    val result: List<ResultTest>
)
