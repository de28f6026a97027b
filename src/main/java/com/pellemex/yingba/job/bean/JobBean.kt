/*
 * Wraps the appRecommend list of JobData groups in one object.
 */
package com.pellemex.yingba.job.bean

class JobBean(val appRecommend: List<JobData>)
