/*
 * Describes one job posting: the role, its company, pay, place, welfare list and a nested
 * PageInfo, plus integer flags such as isVideo, yetApply, isCollection and isApply.
 */
package com.pellemex.yingba.job.bean

/**
 * As a data class, equals, hashCode and copy use every constructor parameter, including the six
 * var ones. Changing isCollection or isApply on an instance already in a hash-based set or map
 * therefore changes its hash.
 */
data class JobInformationBean(val id:Int,val companyId:Int,val name:String,val hireNum:Int,val depict:String
,val createTime:Long,val professionalId:String,val companyName:String,val education:String,
                                val salary:String,val workSite:String,val workingLifeName:String,val welfare:List<String>,
                                val companyNature:String,val companyScale:String,val industry:String,val isVideo:Int,val logo:String,
                                val pageInfo:PageInfo,val email:String,val yetApply:Int,var isCollection : Int
                                ,var isApply : Int,val jobType:Int,var language:String,var jobProfessional:String,var weekLengthName:String,
var monthLengthName:String)
