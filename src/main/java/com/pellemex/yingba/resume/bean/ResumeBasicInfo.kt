/*
 * Gson-mapped personal details of one resume, linked by resumeId. Every property is a nullable Int
 * or String, so any key missing from the JSON leaves null. Java serialization covers the whole
 * object under the fixed serialVersionUID below.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResumeBasicInfo:Serializable{
    @SerializedName("id")
    var id: Int? = null
    @SerializedName("resumeId")
    var resumeId: Int? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("sex")
    var sex: Int? = null
    @SerializedName("avatar")
    var avatar: String? = null
    /**
     * birthday stays a string as received; nothing here parses it as a date.
     */
    @SerializedName("birthday")
    var birthday: String? = null
    @SerializedName("phone")
    var phone: String? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("qqInfo")
    var qqInfo: String? = null
    @SerializedName("weixinInfo")
    var weixinInfo: String? = null
    @SerializedName("workYears")
    var workYears: Int? = null
    @SerializedName("nowIncome")
    var nowIncome: Int? = null
    @SerializedName("selfEvaluation")
    var selfEvaluation: String? = null
    /**
     * Home city and current city each come as an id plus a name, set independently and never
     * checked against each other.
     */
    @SerializedName("homeCityId")
    var homeCityId: Int? = null
    @SerializedName("homeCity")
    var homeCity: String? = null
    @SerializedName("cityId")
    var cityId: Int? = null
    @SerializedName("city")
    var city: String? = null
    @SerializedName("maritalStatus")
    var maritalStatus: Int? = null

    companion object {
        private const val serialVersionUID = 65920514295981926L
    }
}
