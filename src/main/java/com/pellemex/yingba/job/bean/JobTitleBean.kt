package com.pellemex.yingba.job.bean

/**
 * 热门职位列表里的行业标题行（type 1），点开即该行业的搜索结果。
 */
class JobTitleBean : HotJob() {
    /**
     * All fields are nullable and stay null until they are filled.
     */
    var id: Int? = null
    var industryName: String? = null
    var icon: String? = null
}
