/*
 * Pairs an Int id with an image string as one immutable value.
 */
package com.pellemex.yingba.job.bean

data class CompanyJobImage(
    val id: Int,
    val image: String
)
