/*
 * Wraps a list of MyShield entries as a single object.
 */
package com.pellemex.yingba.my.bean

data class MyShieldBean(
    val shieldList: List<MyShield>
)
