/*
 * Wraps the resumeAwardCertificate JSON array; the list stays null when that key is absent.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ResumeAwardCertificateBean :Serializable{
    @SerializedName("resumeAwardCertificate")
    var resumeAwardCertificate: ArrayList<ResumeAwardCertificate>? = null

    companion object {
        private const val serialVersionUID = 65920514295981914L
    }
}
