/*
 * Has the same fields as MyShield except hasVideo; shield alone is var and can be changed.
 */
package com.pellemex.yingba.my.bean

data class MyShieldNext(
    val id: Int,
    val name: String,
    val industyName: String,
    val companyNature: String,
    val companyScale: String,
    var shield: Int
)
