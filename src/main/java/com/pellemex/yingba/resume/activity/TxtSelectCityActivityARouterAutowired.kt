/*
 * Fills the @Autowired fields of TxtSelectCityActivity from its launch intent when ARouter
 * injection runs. Each primitive field falls back to its current value when its extra is missing.
 * The selection list is parsed from a string extra through ARouter's SerializationService.
 */
package com.pellemex.yingba.resume.activity

import android.util.Log

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pellemex.yingba.login.bean.CitySelectBean

public class `TxtSelectCityActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    // Looks up the serialization service again on each inject call; it may be null if none is
    // registered.
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as TxtSelectCityActivity
          substitute.type = substitute.intent.getIntExtra("selectCityType", substitute.type)
          substitute.isMany = substitute.intent.getBooleanExtra("select_isMany", substitute.isMany)
          substitute.isHaveHot = substitute.intent.getBooleanExtra("select_isHaveHot", substitute.isHaveHot)
          substitute.mHaseNoArea = substitute.intent.getBooleanExtra("hase_no_area", substitute.mHaseNoArea)
          
          // Without the service, mCitySelectList is left as it was and an error is logged;
          // initData later reads the same key again as a Serializable extra.
          if (null != serializationService) {
      substitute.mCitySelectList = serializationService!!.parseObject(substitute.intent.getStringExtra("cityBeanList"), object : TypeWrapper<ArrayList<CitySelectBean>>() {}.type)
      
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mCitySelectList' in class 'TxtSelectCityActivity' , then you should implement 'SerializationService' to support object auto inject!")
    }
  }
}
