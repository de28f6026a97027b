package com.pellemex.yingba.base.local

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.pellemex.yingba.base.App

/**
 * 百度定位：定位一次，取到所在城市后在主线程回调；定位失败时不回调。
 */
object LocalUtil {
    fun getLocation(callback: (BDLocation) -> Unit) {
        val client = LocationClient(App.getInstance())
        client.setLocOption(LocationClientOption().apply { setIsNeedAddress(true) })
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                client.stop()
                if (location.city != null) {
                    callback(location)
                }
            }
        })
        client.start()
    }
}
