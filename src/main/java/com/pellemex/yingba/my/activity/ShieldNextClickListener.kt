/*
 * On a click, the listener starts an add-shield request when shield is 0 and a cancel request
 * otherwise.
 */
package com.pellemex.yingba.my.activity

import android.view.View
import com.pellemex.yingba.my.bean.MyShieldNext

class ShieldNextClickListener(private val binder: ShieldNextAdapterBinder, private val t: MyShieldNext, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {

        if (t.shield == 0) {
            binder.shieldActivity.addShieldHttp(t.id, position)
        } else {
            binder.shieldActivity.cancelShieldHttp(t.id, position)
        }
        // The adapter is refreshed right after the request starts, and t.shield is not changed
        // here.
        binder.shieldActivity.mAdapter.notifyDataSetChanged()
    }
}
