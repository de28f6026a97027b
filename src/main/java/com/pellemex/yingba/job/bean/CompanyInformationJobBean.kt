/*
 * Immutable record of one company's profile fields, its job list and its image list; being a data
 * class, it compares and copies by field value.
 */
package com.pellemex.yingba.job.bean

data class CompanyInformationJobBean(
    val id: Int,
    val referred: String,
    val name: String,
    val logo: String,
    val contacts: String,
    val position: String,
    val phone: String,
    val address: String,
    val email: String,
    val zipCode: String,
    val brandName: String,
    val website: String,
    val introduction: String,
    val isAttest: Int,
    val downloadNum: Int,
    val smsNum: Int,
    val paper: String,
    val tag: Int,
    val industyName: String,
    val companyNature: String,
    val companyScale: String,
    val jobList: JobList,
    val companyImageList: List<CompanyJobImage>,
    val city: String,
    val shield: Int
)
