/*
 * Plain holder for one banner's image, link, text and numeric jump target.
 */
package com.pellemex.yingba.job.bean

class JobBannerBean{
    val id = 0
    var jumpId = 0
    var jumpType = 0
    val imgUrl = ""
    val href = ""
    var content = ""
    var appLink = ""
}
