/*
 * Wraps exactly one Video as an immutable value.
 */
package com.pellemex.yingba.job.bean

data class CompanyVideoBean(
    val video: Video
)
