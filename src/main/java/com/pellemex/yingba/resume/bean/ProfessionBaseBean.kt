/*
 * Open base type giving ProfessionBean and ProfessionTitleBean a shared nullable id.
 */
package com.pellemex.yingba.resume.bean

open class ProfessionBaseBean {
    var id :Int? =null
}
