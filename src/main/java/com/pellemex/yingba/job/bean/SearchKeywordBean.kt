/*
 * Wraps SearchKeyword items in the mutable jobSearchMatchDtos list, which can be edited in place.
 */
package com.pellemex.yingba.job.bean

data class SearchKeywordBean(val jobSearchMatchDtos: MutableList<SearchKeyword>)
