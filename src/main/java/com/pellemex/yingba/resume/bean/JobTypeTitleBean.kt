/*
 * JobTypeBaseBean subtype that carries only a title besides the inherited id.
 */
package com.pellemex.yingba.resume.bean

class JobTypeTitleBean:JobTypeBaseBean(){
    var title :String?=null
}
