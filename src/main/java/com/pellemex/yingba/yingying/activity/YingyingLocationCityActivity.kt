/*
 * Lets the user pick a city: it shows the located city, a hot-city list and a province list, and
 * returns the chosen city's id and name to the caller in a "hotCity" bundle. initView starts both
 * list requests and the location lookup together. The located name is matched to an id through a
 * city list that is read from the cache first and then from the network. A choice is confirmed
 * only when a yyMain request returns a non-empty list. httpLoad and allCityHttpLoad share
 * isFinishHttp, so the first load of the screen stops the refresh spinner only after both have
 * finished.
 */
package com.pellemex.yingba.yingying.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.api.subscribeExtApi
import com.app.common.cache.DaoCache
import com.app.common.logger.Logger
import com.app.common.utils.PermissionData
import com.baidu.location.BDLocation
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.InfoData
import com.pellemex.yingba.base.local.LocalUtil
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.login.bean.CityBean
import com.pellemex.yingba.login.bean.CityProvinceBean
import com.pellemex.yingba.yingying.bean.CityAll
import com.pellemex.yingba.yingying.bean.CityHot
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 定位所在城市
 */
@Route(path = "/yy/location/city")
class YingyingLocationCityActivity : BaseActivity() {

    private lateinit var mHotAdapter: CommonAdapter<CityHot>
    private lateinit var mAdapter: CommonAdapter<CityAll>
    /**
     * Both lists are cleared and refilled in place by httpLoad, because the adapters keep these
     * same list objects.
     */
    private var mHotList: ArrayList<CityHot> = arrayListOf()
    private var mList: ArrayList<CityAll> = arrayListOf()
    private lateinit var mLayoutManager: LinearLayoutManager

    override fun bindLayout(): Int {
        return R.layout.yy_activity_location_city
    }

    //当前定位获取信息
    private var mAddress: BDLocation? = null

    /**
     * EasyPermissions calls this method again once request 105 is granted, so the granted branch
     * then runs without another user action.
     */
    @AfterPermissionGranted(105)
    private fun requestLocalAddr() {

        val perms = PermissionData.LOCATION

        if (EasyPermissions.hasPermissions(this, *perms)) {
            LocalUtil.getLocation {
                mAddress = it
                if (null != mAddress) {
                    // The located name is stored in InfoData.cityLocal, which getCityId later
                    // matches against the city list.
                    InfoData.cityLocal = mAddress!!.city
                    findViewById<TextView>(R.id.tvYingyingLocationCity).text = mAddress!!.city
                    // A reload starts only when none is showing the spinner, so a location that
                    // arrives during the first load does not start a second pair of requests.
                    if (!findViewById<SwipeRefreshLayout>(R.id.srlYingyingLocationCity).isRefreshing) {
                        findViewById<SwipeRefreshLayout>(R.id.srlYingyingLocationCity).isRefreshing = true
                        httpLoad()
                        allCityHttpLoad()
                    }
                }
                Logger.d("requestLocalAddr#${it.city}")
            }
        } else {
            // The tip text set here is also a state flag: the click listener compares the label
            // with it to decide whether to ask for permission again.
            InfoData.cityLocal = ""
            findViewById<TextView>(R.id.tvYingyingLocationCity).text = getString(R.string.permission_local_tip_res)
            EasyPermissions.requestPermissions(
                this, getString(R.string.permission_local_tip),
                105, *PermissionData.LOCATION
            )
        }
    }

    override fun initView() {
        super.initView()
        // A blank or null cached city shows the permission tip instead, which makes the label
        // tappable to retry location.
        findViewById<TextView>(R.id.tvYingyingLocationCity).text =
                if (InfoData.cityLocal.isNullOrBlank()) getString(R.string.permission_local_tip_res) else InfoData.cityLocal
        // Stays hidden until httpLoad succeeds, even if that success carries no data.
        findViewById<ScrollView>(R.id.svYingyingLocationCity).visibility = View.GONE
        initHotAdapter()
        initAdapter()
        // The spinner is switched on before both loads start, because each completion handler may
        // switch it off.
        findViewById<SwipeRefreshLayout>(R.id.srlYingyingLocationCity).isRefreshing = true
        httpLoad()
        allCityHttpLoad()
        requestLocalAddr()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TopView>(R.id.topViewYingyingLocationCity).setBackClickListener {
            finish()
        }
        // Pull-to-refresh reloads only the hot and province lists. The city-id lookup and location
        // are not repeated.
        findViewById<SwipeRefreshLayout>(R.id.srlYingyingLocationCity).setOnRefreshListener {
            httpLoad()
        }
        findViewById<TextView>(R.id.tvYingyingLocationCity).setOnClickListener {
            if (findViewById<TextView>(R.id.tvYingyingLocationCity).text == getString(R.string.permission_local_tip_res)) {
                requestLocalAddr()
            } else {
                // Uses mCityId as it is at the moment of the tap, so it stays 0 if no city list
                // has been resolved yet.
                toNextHttpLoad(mCityId, findViewById<TextView>(R.id.tvYingyingLocationCity).text.toString())
            }
        }
    }

    private fun initHotAdapter() {
        mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvYingyingLocationCityHot).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvYingyingLocationCityHot).layoutManager = mLayoutManager
        mHotAdapter = CommonAdapter(
            this,
            R.layout.yy_activity_location_city_item,
            mHotList,
            { holder, t, position, _ ->
                if (position == mHotList.lastIndex) {
                    holder.getView<TextView>(R.id.tvYingyingLocationCityRv)
                        .setBackgroundResource(R.drawable.ripple_bg_bottom_radius)
                } else {
                    holder.getView<TextView>(R.id.tvYingyingLocationCityRv)
                        .setBackgroundResource(R.drawable.ripple_bg)
                }
                holder.setText(R.id.tvYingyingLocationCityRv, t.area)
            },
            { _, _, position ->
                toNextHttpLoad(mHotList[position].id, mHotList[position].area)
            })
        findViewById<RecyclerView>(R.id.rvYingyingLocationCityHot).adapter = mHotAdapter
    }

    private fun initAdapter() {
        mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvYingyingLocationCityAll).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvYingyingLocationCityAll).layoutManager = mLayoutManager
        mAdapter = CommonAdapter(
            this,
            R.layout.yy_activity_location_city_item,
            mList,
            { holder, t, position, _ ->
                holder.getView<TextView>(R.id.tvYingyingLocationCityRv).apply {
                    setBackgroundResource(if (position == mList.lastIndex) R.drawable.ripple_bg_bottom_radius else R.drawable.ripple_bg)
                    text = t.area
                }
            },
            { _, _, position ->
                // 直辖市直接选中，其余省份进入下一级选择
                if (mList[position].area == "北京市" || mList[position].area == "上海市"
                    || mList[position].area == "天津市" || mList[position].area == "重庆市"
                ) {
                    toNextHttpLoad(mList[position].id, mList[position].area)
                } else {
                    // A province opens the next-level picker with request code 152, whose result
                    // onActivityResult passes on.
                    ARouter.getInstance().build("/yy/location/city/next")
                        .withObject("cityAll", mList[position])
                        .navigation(this, 152)
                }
            })
        findViewById<RecyclerView>(R.id.rvYingyingLocationCityAll).adapter = mAdapter
    }

    /**
     * The first finished request only sets this flag, and the second one clears the spinner. The
     * flag is never reset, so every later load clears the spinner by itself.
     */
    private var isFinishHttp = false

    private fun httpLoad() {
        // The first lambda handles success and the second handles failure. Both take part in the
        // two-request spinner handshake.
        RequestManager.instanceApi.yyLocationCity().compose(composeDefault()).subscribeExtApi({
            if (isFinishHttp) {
                findViewById<SwipeRefreshLayout>(R.id.srlYingyingLocationCity).isRefreshing = false
            } else {
                isFinishHttp = true
            }
            findViewById<ScrollView>(R.id.svYingyingLocationCity).visibility = View.VISIBLE
            // When data is null the old rows stay in place, but both adapters are still refreshed.
            it.data?.let { data ->
                mHotList.clear()
                mList.clear()
                mHotList.addAll(data.cityHot)
                mList.addAll(data.listCity)
            }
            mHotAdapter.notifyDataSetChanged()
            mAdapter.notifyDataSetChanged()
        }, { _ ->
            if (isFinishHttp) {
                findViewById<SwipeRefreshLayout>(R.id.srlYingyingLocationCity).isRefreshing = false
            } else {
                isFinishHttp = true
            }
        }, activity = getActivity())
    }

    private fun allCityHttpLoad() {
        // The cached city list gives an id right away. The network result below later overwrites
        // mCityId, but the two may finish in either order.
        addSubscription(DaoCache.getBean("get_city", CityProvinceBean::class.java).subscribe {
            mCityId = getCityId(InfoData.cityLocal, it.citys)
        })
        RequestManager.instanceApi.getCityList().compose(composeDefault()).subscribeExtApi({
            // The fresh response is saved under the same "get_city" key, so the next visit can
            // resolve the id from the cache.
            addSubscription(DaoCache.put("get_city", it).subscribe())
            if (isFinishHttp) {
                findViewById<SwipeRefreshLayout>(R.id.srlYingyingLocationCity).isRefreshing = false
            } else {
                isFinishHttp = true
            }
            it.data?.let { data ->
                mCityId = getCityId(InfoData.cityLocal, data.citys)
            }
        }, { _ ->
            if (isFinishHttp) {
                findViewById<SwipeRefreshLayout>(R.id.srlYingyingLocationCity).isRefreshing = false
            } else {
                isFinishHttp = true
            }
        }, activity = getActivity())
    }

    private fun toNextHttpLoad(cityId: Int, adress: String) {
        // This only checks that the chosen city has entries before it returns the city to the
        // caller.
        RequestManager.instanceApi.yyMain(1, 0, cityId).compose(composeDefault()).subscribeExtApi({ bean ->
            if (!(bean.data != null && bean.data?.list != null &&
                        bean.data?.list?.isNullOrEmpty() == false)
            ) {
                ARouter.getInstance().build("/yy/location/city/null").navigation()
                return@subscribeExtApi
            }
            // The caller reads "hotCity" as a bundle holding "id" and "area". onActivityResult
            // fills the same key.
            setResult(RESULT_OK, Intent().apply {
                putExtra("hotCity", Bundle().apply {
                    putInt("id", cityId)
                    putString("area", adress)
                })
            })
            finish()
        }, activity = getActivity(), isShowLoading = true)
    }

    /**
     * Stays 0 until getCityId has run against the cached or network city list.
     */
    private var mCityId = 0

    private fun getCityId(cityName: String, citysList: List<CityBean>?): Int {
        // The match is on exact text equality with area. For example, a name missing from the
        // list, an empty list or a null list all give 37.
        return citysList?.firstOrNull { cityName == it.area }?.id ?: 37
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result from the next-level picker is passed straight back under "hotCity". If data is
        // null, that extra is null.
        if (requestCode == 152 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, Intent().apply { putExtra("hotCity", data?.getBundleExtra("cityNextAll")) })
            finish()
        }
    }
}
