package com.pellemex.yingba.job.activity

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * CompanyInformationActivity 的 ARouter 注入（arouter-compiler 生成的形式）：缺省时保留字段原值。
 */
class `CompanyInformationActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        // The cast throws ClassCastException if this injector is given any other activity.
        val substitute = target as CompanyInformationActivity
        substitute.companyId = substitute.intent.getIntExtra("companyId", substitute.companyId)
        substitute.isVideo = substitute.intent.getIntExtra("isVideo", substitute.isVideo)
    }
}
