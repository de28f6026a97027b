/*
 * Holds one company entry; shield alone is var, so it can change in place while the rest stay
 * fixed.
 */
package com.pellemex.yingba.my.bean

data class MyShield(
        val id: Int,
        val name: String,
        val companyNature: String,
        val companyScale: String,
        var shield: Int,
        val industyName: String,
        val hasVideo:Int

)
