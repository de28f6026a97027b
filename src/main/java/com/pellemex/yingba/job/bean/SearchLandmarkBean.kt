/*
 * Wraps a mutable list of CityArea items under the cityLandmark field.
 */
package com.pellemex.yingba.job.bean

data class SearchLandmarkBean(val cityLandmark: MutableList<CityArea>)
