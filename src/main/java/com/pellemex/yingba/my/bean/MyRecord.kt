package com.pellemex.yingba.my.bean

/**
 * 申请记录：id 为申请id，status 见 ConstNet（7 待查看、1 已查看、2 感兴趣、3 邀请面试、4 不合适、5 接受、6 拒绝、8/9 失效），
 * state 为状态文字；isShow 1 已下架，jobState 2 已暂停；second 为再次提醒前剩余秒数
 */
data class MyRecord(
        val id: Int,
        val interviewId: Int,
        val companyId: Int,
        val jobId: Int,
        val status: Int,
        val state: String,
        val jobName: String,
        val companyName: String,
        val companyNature: String?,
        val lowestEducation: String?,
        val hireNum: Int,
        val workingLife: String,
        val salary: String,
        val city: String,
        val createTime: Long,
        val inviteTime: Long,
        val refuseTime: Long,
        val overdueTime: Long,
        val viewTime: Long,
        val contactTime: Long,
        val isShow: Int,
        val jobState: Int,
        var second: Int
) {
    // 部分列表以 isShow() 读取下架状态
    @JvmName("isShowCall")
    fun isShow() = isShow
}
