/*
 * Saves where the address area was touched, as integer view-relative coordinates on the fragment,
 * for AddressLongClickListener to place its popup.
 */
package com.pellemex.yingba.job.fragment

import android.view.MotionEvent
import android.view.View
import com.app.common.adapter.util.ViewHolder
import com.pellemex.yingba.job.bean.CompanyInformationJob

class AddressTouchListener(
    private val holder: ViewHolder,
    private val jobItemBinder: JobItemBinder,
    private val position: Int,
    private val t: CompanyInformationJob
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        jobItemBinder.fragment.mViewX = event.x.toInt()
        jobItemBinder.fragment.mViewY = event.y.toInt()
        // Returning false leaves the event unconsumed, so the view's own long-press detection
        // still runs and the long-click listener can fire.
        return false
    }

}
