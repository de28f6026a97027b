/*
 * Shows a copy-text popup holding the company address when the header's address area is
 * long-pressed. The popup is stored on the fragment and placed at the mViewX and mViewY that
 * AddressTouchListener saved for the same press.
 */
package com.pellemex.yingba.job.fragment

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.app.common.adapter.util.ViewHolder
import com.pellemex.yingba.R
import com.pellemex.yingba.base.view.PopupWindowCopyText
import com.pellemex.yingba.job.bean.CompanyInformationJob

class AddressLongClickListener(
    private val holder: ViewHolder,
    private val jobItemBinder: JobItemBinder,
    private val position: Int,
    private val t: CompanyInformationJob
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // The address is read back from the TextView that JobItemBinder filled, so the popup holds
        // exactly the text shown.
        jobItemBinder.fragment.mPopupWindowCopyText = PopupWindowCopyText(
            jobItemBinder.fragment.activity as Activity, holder.getView<TextView>(R.id.tvCompanyInformationRvDetailedAdress).text.toString(), view,
            jobItemBinder.fragment.mViewX, jobItemBinder.fragment.mViewY
        )
        return true
    }

}
