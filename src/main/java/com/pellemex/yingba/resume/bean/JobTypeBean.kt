/*
 * JobTypeBaseBean subtype with a name; its isLast flag starts as false.
 */
package com.pellemex.yingba.resume.bean

class JobTypeBean :JobTypeBaseBean(){
    var name :String?=null
    var isLast :Boolean=false
}
