/*
 * Key, mutable value and two false-defaulting flags all count toward equality.
 */
package com.pellemex.yingba.job.bean

data class SearchSalary(val key: String, var value: String, var checked: Boolean=false,var checkedState: Boolean=false)
