/*
 * Groups CompanyDto entries under one industry's id, name and icon.
 */
package com.pellemex.yingba.yingying.bean

data class YingyingSearch(
    val icon: String,
    val industyId: Int,
    val industyName: String,
    val companyDtos: List<CompanyDto>
)
