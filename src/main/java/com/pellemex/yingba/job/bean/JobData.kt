/*
 * Open base for one industry group, with its id, name, icon and hot jobs; a null id or list means
 * the value is absent.
 */
package com.pellemex.yingba.job.bean

open class JobData {
    val hotJobs: List<HotJob>? = null
    val id:Int? = null
    val industryName = ""
    var icon = ""
}
