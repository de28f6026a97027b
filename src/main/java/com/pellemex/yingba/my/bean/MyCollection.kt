package com.pellemex.yingba.my.bean

/**
 * 收藏的职位：overdue 1 已过期，delivery 1 已投递，isShow 1 已下架，state 2 已暂停；checkState 仅本地勾选状态
 */
data class MyCollection(
        val jobId: Int,
        val jobName: String,
        val companyId: Int,
        val companyName: String,
        val companyNature: String?,
        val lowestEducation: String?,
        val hireNum: Int,
        val workingLife: String,
        val salary: String,
        val city: String,
        val createTime: Long,
        val overdue: Int,
        var delivery: Int,
        val isShow: Int,
        val state: Int,
        var checkState: Int = 0
)
