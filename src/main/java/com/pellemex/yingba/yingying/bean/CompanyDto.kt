/*
 * Immutable company record; the generated equals, hashCode and copy cover all eight constructor
 * fields.
 */
package com.pellemex.yingba.yingying.bean

data class CompanyDto(
    val id: Int,
    val name: String,
    val referred: String,
    val videoIntro: String,
    val cover: String,
    val logo: String,
    val activity: Int,
    val jobPublishTime: Long


)
