/*
 * Pairs an integer id with one keyword's text; equality compares both fields.
 */
package com.pellemex.yingba.job.bean

data class SearchKeyword(val id: Int, val content: String)
