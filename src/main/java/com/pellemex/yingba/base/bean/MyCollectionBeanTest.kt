package com.pellemex.yingba.base.bean

/**
 * Every field is nullable or defaults to 0, so missing JSON keys leave null or zero instead of
 * failing.
 */
class MyCollectionBeanTest {
    //简历公司地址
    var adress: String? = null
    //人才隐私1
    var privacyResumeState //实名、昵称、头像（可对比聘求的隐私操作）
            : Int = 0
    //人才隐私2
    var privacyEntrustState //微信、手机号、对方向我索要简历的信息（可对比聘求的隐私操作，屏蔽这个地方用户输入的信息可能不需要）
            : Int = 0
    //是否公司简历false为没有投递过的
    var checkState: Int = 0

    //公司名
    var company: String? = null

    //公司人数要求
    var companySize: String? = null

    //接单时长
    var deliveryTime: String? = null

    //岗位直查详细地址
    var detailsAddress: String? = null

    //岗位详情的联系人
    var detailsPeople: String? = null

    //联系人电话
    var detailsPhone: String? = null

    //岗位详情拒绝理由
    var detailsRefuse: String? = null

    //岗位详情的备注
    var detailsRemarks: String? = null

    //岗位的详情时间 已下线职位：投递时间  已投递简历：投递时间 已屏蔽：屏蔽时间
    var detailsTime: String? = null

    //岗位详情的面访时间
    var detailsTnterviewTime: String? = null

    //职位收藏的教育程度
    var education: String? = null

    //已屏蔽时间(调整时间记录：拒岗时间  不合适时间：不合适时间)
    var inappropriateTime: String? = null

    //行业
    var industry: String? = null

    //岗位
    var job: String? = null

    //职位收藏的标签
    var label: List<String>? = null

    //单位屏蔽人才用户最后点击时间
    var lastClickTime: String? = null

    //公司性质
    var nature: String? = null

    //需求人数
    var peopleNumber: String? = null

    //岗位职责
    var postDuties: String? = null

    //已投递简历时间 最后一次已推荐简历时间
    var releaseTime: String? = null

    //工资
    var salary: String? = null

    //浏览谁看过我的时间
    var seeTime: String? = null

    //屏蔽状态，为1则是屏蔽
    var shieldSwitch: Int = 0

    //公司状态
    var state: String? = null

    //到单时长
    var tomeTime: String? = null

    //工作地址
    var workTime: String? = null
}
