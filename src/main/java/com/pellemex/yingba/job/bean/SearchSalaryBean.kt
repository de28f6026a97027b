/*
 * Wraps a list of SearchSalary entries in one field.
 */
package com.pellemex.yingba.job.bean

data class SearchSalaryBean(
        val list: List<SearchSalary>
)
