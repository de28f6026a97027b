/*
 * Opens the image viewer on the company logo when the header icon is tapped. It puts the logo from
 * the fragment's current bean into a one-element CompanyImage list, with 0 as the first argument,
 * and sends it to the /see/image route with clickNum 1.
 */
package com.pellemex.yingba.job.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.pellemex.yingba.job.bean.CompanyImage
import com.pellemex.yingba.job.bean.CompanyInformationJob

class ImageClickListener(
    private val jobItemBinder: JobItemBinder,
    private val position: Int,
    private val t: CompanyInformationJob
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val companyImageList = ArrayList<CompanyImage>()
        val companyImage = CompanyImage(0, jobItemBinder.fragment.mCompanyInformationJobBean.logo)
        companyImageList.add(companyImage)
        ARouter.getInstance()
            .build("/see/image")
            .withObject("companyImageList", companyImageList)
            .withInt("clickNum", 1)
            .navigation()
    }

}
