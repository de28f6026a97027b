package com.pellemex.yingba.my.activity

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pellemex.yingba.my.bean.MyRecord

/**
 * ARouter 注入：myRecord 由 withObject 以 JSON 传入，经 SerializationService 解析
 */
class `RecordInvitationDetailsActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        // If no SerializationService is registered, myRecord is set to null.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if injected into anything other than
        // RecordInvitationDetailsActivity.
        val substitute = target as RecordInvitationDetailsActivity
        substitute.myRecord = serializationService?.parseObject(substitute.getIntent().getStringExtra("myRecord"),
                object : TypeWrapper<MyRecord>() {}.type)
    }
}
