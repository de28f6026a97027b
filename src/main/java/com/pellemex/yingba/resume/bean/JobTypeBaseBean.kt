/*
 * Open base type giving JobTypeBean and JobTypeTitleBean a shared nullable id.
 */
package com.pellemex.yingba.resume.bean

open class JobTypeBaseBean {
    var id :Int? =null

}
