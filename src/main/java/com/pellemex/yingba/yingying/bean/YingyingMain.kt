/*
 * Immutable holder for one company entry: company details, media strings, labels and one job name.
 */
package com.pellemex.yingba.yingying.bean

data class YingyingMain(
        val companyId: Int,
        val companyVideo: String,
        val cover: String,
        val companyName: String,
        val natureName: String,
        val industryName: String,
        val tag: Int,
        val jobName: String,
        val logo: String,
        val isJob: Int
)
