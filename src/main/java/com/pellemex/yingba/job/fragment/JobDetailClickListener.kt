/*
 * Opens the details of a tapped job through the /job/information route. The jobId comes from the
 * fragment's mList at the position captured when the row was bound. companyId comes from the
 * fragment, and companyType is always sent as true.
 */
package com.pellemex.yingba.job.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.pellemex.yingba.job.bean.CompanyInformationJob

class JobDetailClickListener(
    val jobItemBinder: JobItemBinder,
    private val position: Int,
    private val t: CompanyInformationJob
) : View.OnClickListener {
    override fun onClick(view: View?) {
        ARouter.getInstance().build("/job/information")
            .withInt("companyId", jobItemBinder.fragment.companyId)
            .withInt("jobId", jobItemBinder.fragment.mList[position].id)
            .withBoolean("companyType", true).navigation()
    }
}
