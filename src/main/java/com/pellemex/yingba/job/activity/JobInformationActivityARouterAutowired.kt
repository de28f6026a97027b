/*
 * Copies the router's intent extras into JobInformationActivity's @Autowired fields by matching
 * names. Each field's current value serves as the default when an extra is missing.
 */
package com.pellemex.yingba.job.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `JobInformationActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as JobInformationActivity

        // With no companyId extra, the field keeps its initial 0.
        substitute.companyId = substitute.getIntent().getIntExtra("companyId", substitute.companyId)

        substitute.jobId = substitute.getIntent().getIntExtra("jobId", substitute.jobId)

        substitute.overdue = substitute.getIntent().getIntExtra("overdue", substitute.overdue)

        substitute.type = substitute.getIntent().getBooleanExtra("type", substitute.type)

        substitute.companyType =
            substitute.getIntent().getBooleanExtra("companyType", substitute.companyType)

    }
}
