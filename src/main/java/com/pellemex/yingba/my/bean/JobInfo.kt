package com.pellemex.yingba.my.bean

/**
 * 描述：发布实习bean(添加职位中的)
 */
data class JobInfo(
        var companyName:String="",//公司名称
        var natureName:String="",//行业名称
        var name:String="",//职位名称
        var workingLifeName:String="",//工作经验
        var salary:String="",//薪资
        var lowestEducation:String="",//最低学历
        var workSite:String="",//工作地点
        var hireNum:Int=0//招聘人数
)
