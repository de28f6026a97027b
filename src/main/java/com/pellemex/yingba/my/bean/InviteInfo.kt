/*
 * Holds one interview invitation's details, and every field has a default, so it can be built with
 * no arguments.
 */
package com.pellemex.yingba.my.bean

import java.util.ArrayList

data class InviteInfo(
    var jobInterviewTime: Long = 0,
    var createTime: Long = 0,
    var interviewPlace: String = "",
    var contacts: String = "",
    var denialReason: List<String> = ArrayList(),
    var phone: String = "",
    var remarks: String = "",
    var chatJobDto: JobInfo = JobInfo()
)
