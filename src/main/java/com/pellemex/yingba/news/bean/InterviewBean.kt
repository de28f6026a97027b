/*
 * Holds one interview record that Gson parses from JSON, binding each property to the JSON key
 * named in its SerializedName annotation.
 */
package com.pellemex.yingba.news.bean

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName repeats its property name, so a property can be renamed in Kotlin without
 * changing the JSON key it reads. The generated equals and hashCode compare all twenty properties.
 * The state and status properties are filled from two separate keys.
 */
data class InterviewBean(@SerializedName("id") val id: Int,
                         @SerializedName("companyId") val companyId: Int,
                         @SerializedName("hireNum") val hireNum: Int,
                         @SerializedName("state") val state: Int,
                         @SerializedName("isDel") val isDel: Int,
                         @SerializedName("jobId") val jobId: Int,
                         @SerializedName("company") val company: String,
                         @SerializedName("companyNature") val companyNature: String,
                         @SerializedName("jobName") val jobName: String,
                         @SerializedName("salary") val salary: String,
                         @SerializedName("status") val status: Int,
                         @SerializedName("isShow") val isShow: Int,
                         @SerializedName("isCshow") val isCshow: Int,
                         @SerializedName("overdue") val overdue: Int,
                         @SerializedName("workingLifeName") val workingLifeName: String,
                         @SerializedName("inviteTime") val inviteTime: Long,
                         @SerializedName("refuseTime") val refuseTime: Long,
                         @SerializedName("companyScale") val companyScale: String,
                         @SerializedName("city") val city: String,
                         @SerializedName("lowestEducation") val lowestEducation: String)
