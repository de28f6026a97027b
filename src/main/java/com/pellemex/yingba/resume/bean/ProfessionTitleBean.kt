/*
 * ProfessionBaseBean subtype that adds only a title to the inherited id.
 */
package com.pellemex.yingba.resume.bean

class ProfessionTitleBean :ProfessionBaseBean(){
    var title :String?=null
}
