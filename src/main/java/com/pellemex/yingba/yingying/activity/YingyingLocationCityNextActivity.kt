package com.pellemex.yingba.yingying.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.api.subscribeExtApi
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.yingying.bean.CityAll
import com.pellemex.yingba.yingying.bean.CityNextAll
import kotlinx.android.synthetic.main.yy_activity_location_city_next.*

/**
 * 选择城市的下一级：列出所选省份（cityAll）下的城市，选中后以 cityNextAll（id、area）返回。
 */
@Route(path = "/yy/location/city/next")
class YingyingLocationCityNextActivity : BaseActivity() {
    private val mList = ArrayList<CityNextAll>()

    override fun bindLayout() = R.layout.yy_activity_location_city_next

    override fun initView() {
        super.initView()
        // cityAll arrives as a serialized string and is parsed with ARouter's
        // SerializationService.
        val cityAll = ARouter.getInstance().navigation(SerializationService::class.java)
                .parseObject<CityAll>(intent.getStringExtra("cityAll"), CityAll::class.java)
        topViewYingyingLocationCityNext.setTitle(cityAll.area)
        rvYingyingLocationCityNext.layoutManager = LinearLayoutManager(this)
        rvYingyingLocationCityNext.adapter = CommonAdapter(this, R.layout.yy_activity_location_city_item, mList, { holder, t, _, _ ->
            holder.setText(R.id.tvYingyingLocationCityRv, t.area)
        }, { _, _, position ->
            setResult(RESULT_OK, Intent().putExtra("cityNextAll", Bundle().apply {
                putInt("id", mList[position].id)
                putString("area", mList[position].area)
            }))
            finish()
        })
        // Loaded once in initView. Until the response arrives the list is empty, so there is
        // nothing to tap.
        RequestManager.instanceApi.yyLocationCityNext(cityAll.id).compose(DefaultTransformer.create()).subscribeExtApi({
            // A response without data leaves the list empty.
            it.data?.let { data -> mList.addAll(data.city) }
            rvYingyingLocationCityNext.adapter?.notifyDataSetChanged()
        }, activity = getActivity())
    }
}
