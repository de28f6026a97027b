/*
 * Holds one past search as an id, a type code and its text; equality compares all three.
 */
package com.pellemex.yingba.job.bean

data class SearchHistory(val id: Int, val type: Int, val content: String)
