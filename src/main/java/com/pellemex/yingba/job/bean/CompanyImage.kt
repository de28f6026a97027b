/*
 * Company image record that pairs an id with an image string.
 */
package com.pellemex.yingba.job.bean

data class CompanyImage(
    val id: Int,
    val image: String
)
