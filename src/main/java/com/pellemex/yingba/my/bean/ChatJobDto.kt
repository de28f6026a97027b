/*
 * Holds one job posting's company, role, headcount, requirements, salary and site, with all fields
 * required.
 */
package com.pellemex.yingba.my.bean

data class ChatJobDto(
        val companyName: String,
        val natureName: String,
        val name: String,
        val hireNum: Int,
        val workingLifeName: String,
        val lowestEducation: String,
        val salary: String,
        val workSite: String
)
