/*
 * Fills SearchNextActivity's fields from its launch Intent when ARouter injects it. inject looks
 * up the SerializationService, casts the target and copies the "industryId", "industryName",
 * "editText" and "leftSelect" extras into the matching fields. A missing industryId keeps the
 * field's current value through getIntExtra's default. The target must be a non-null
 * SearchNextActivity, or the cast or the !! throws.
 */
package com.pellemex.yingba.job.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SearchNextActivity$$ARouter$$Autowired` : ISyringe {

      private var serializationService: SerializationService? = null

      override fun inject(target: Any?) {
          serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
          val substitute = target as SearchNextActivity?
          substitute!!.industryId = substitute.intent.getIntExtra("industryId", substitute.industryId)
          // A missing String extra keeps the field's default, as arouter-compiler writes it.
          substitute.industryName = substitute.intent.getStringExtra("industryName") ?: substitute.industryName
          substitute.editText = substitute.intent.getStringExtra("editText") ?: substitute.editText
          substitute.leftSelect = substitute.intent.getStringExtra("leftSelect") ?: substitute.leftSelect
        }
    }
