/*
 * Wraps SearchHistory entries in a MutableList that callers can edit in place.
 */
package com.pellemex.yingba.job.bean

data class SearchHistoryBean(val searchHistories: MutableList<SearchHistory>)
