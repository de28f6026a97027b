/*
 * ProfessionBaseBean subtype with a name; its isLast flag starts as false.
 */
package com.pellemex.yingba.resume.bean

class ProfessionBean: ProfessionBaseBean(){
    var name :String?=null
    var isLast :Boolean=false
}
