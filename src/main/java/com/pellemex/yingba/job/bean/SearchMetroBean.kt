/*
 * Wraps the list of SearchMetro routes under the single field cityMetroDtos.
 */
package com.pellemex.yingba.job.bean

data class SearchMetroBean(
        val cityMetroDtos: List<SearchMetro>
)
