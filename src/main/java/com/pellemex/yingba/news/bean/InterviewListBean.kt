/*
 * Wraps the JSON array under key "list" as InterviewBean items.
 */
package com.pellemex.yingba.news.bean

import com.google.gson.annotations.SerializedName

data class InterviewListBean(@SerializedName("list") val list: List<InterviewBean>)
