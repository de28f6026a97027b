/*
 * Describes one job interview invitation as a single nested record holding the job, the company,
 * the interview time and place, and contact details.
 */
package com.pellemex.yingba.news.bean

data class RecordInvitationBean(
    val jobinterviewinfo: JobinterviewinfoBean
) {
    /**
     * createTime and jobInterviewTime are Long values, and no parameter has a default, so every
     * one of the fifteen fields must be supplied.
     */
    data class JobinterviewinfoBean(
        val name: String,
        val hireNum: Int,
        val createTime: Long,
        val jobInterviewTime: Long,
        val interviewPlace: String,
        val contacts: String,
        val phone: String,
        val remarks: String,
        val companyName: String,
        val natureName: String,
        val workSite: String,
        val salary: String,
        val denialReason: List<String>,
        val lowestEducation: String,
        val workingLifeName: String
    )
}
