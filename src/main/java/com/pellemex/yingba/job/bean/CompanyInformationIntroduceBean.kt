package com.pellemex.yingba.job.bean

/**
 * Every field is non-null, so a payload that omits one or sends null can fail on parsing. The Int
 * flags are codes rather than booleans, and tag takes four values, so compare against the listed
 * numbers instead of treating nonzero as true.
 */
data class CompanyInformationIntroduceBean(
        val id: Int,//公司id
        val referred: String,//公司简称
        val name: String,//公司名称
        val logo: String,//公司logo
        val contacts: String,//联系人
        val position: String,//联系人职务
        val phone: String,//联系人电话
        val address: String,//公司地址
        val email: String,//电子邮箱
        val zipCode: String,//邮政编码
        val brandName: String,//公司品牌名称
        val website: String,//公司网站
        val introduction: String,//公司简介
        val isAttest: Int,// 0:未认证  1:已认证
        val downloadNum: Int,// 简历下载量
        val smsNum: Int,// 短信已发量
        val paper: String,// 加密后的简历号
        val isVideo: Int,//是否显示视频  0  不显示     1 显示
        val tag: Int,//0:无类型 1： 城市未开通  2：行业未开通   3：已开通行业及城市
        val industyName: String,//公司所在行业
        val companyNature: String,//公司性质
        val companyScale: String,//公司规模
        val companyImageList: MutableList<CompanyImage>,//公司环境照片
        val city: String,//公司位于的地址
        val shield: Int//是否屏蔽  0 否  1是
)
