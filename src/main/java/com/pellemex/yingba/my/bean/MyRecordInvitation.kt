/*
 * Holds one interview invitation: Long times, place and contact strings, a ChatJobDto and a list
 * of denial reason strings.
 */
package com.pellemex.yingba.my.bean

data class MyRecordInvitation(
    val jobInterviewTime: Long,
    val interviewPlace: String,
    val contacts: String,
    val phone: String,
    val remarks: String,
    val createTime: Long,
    val chatJobDto: ChatJobDto,
    val denialReason: List<String>
)
