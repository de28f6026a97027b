package com.pellemex.yingba.yingying.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity

/**
 * 所选城市还没有企业时的提示页。
 */
@Route(path = "/yy/location/city/null")
class YingyingLocationCityNullActivity : BaseActivity() {
    /**
     * Only supplies the layout; this page adds no behaviour of its own.
     */
    override fun bindLayout() = R.layout.yy_activity_location_city_null
}
