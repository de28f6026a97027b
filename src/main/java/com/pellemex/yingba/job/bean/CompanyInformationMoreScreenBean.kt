/*
 * Wraps a single list of Search entries as one immutable value.
 */
package com.pellemex.yingba.job.bean

data class CompanyInformationMoreScreenBean(
    val search: List<Search>
)
