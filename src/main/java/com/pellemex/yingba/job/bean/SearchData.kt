/*
 * Holds one job search result, with job, salary, location, education and company fields together
 * in one data class.
 */
package com.pellemex.yingba.job.bean

/**
 * Only yetApply and checkState are var, so they can change after construction; checkState is 0
 * unless a caller passes a value.
 */
data class SearchData(
    val id: Int, val companyId:Int, val name: String, val hireNum:Int, val salaryName: String,
    val workingLifeName: String, val tag: Int, val updateTime:Long, val companyName: String,
    val city: String, val salaryTypeId: Int, val province: String, val companyNatureName: String,
    val educationName: String, val logo: String, val industyName: String, val companyVideoCover: String,
    val companyVideo: String, var yetApply: Int, val jobType: Int, var checkState:Int = 0
)
