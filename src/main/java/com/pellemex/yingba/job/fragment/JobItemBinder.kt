/*
 * Binds one CompanyInformationJob to a list row and is called as a four-argument function with the
 * holder, the item, the position and the payloads, which it never reads. Row 0 also shows a
 * company header filled from the fragment's mCompanyInformationJobBean, with listeners that open
 * the logo viewer and the address copy popup. Every row then gets a background and divider chosen
 * from its place in fragment.mList, job fields from the item, and a click listener that opens the
 * job details.
 */
package com.pellemex.yingba.job.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.common.adapter.util.ViewHolder
import com.app.common.extensions.dp2px
import com.app.common.extensions.setMarginExt
import com.app.common.imageloader.ImageLoader
import com.pellemex.yingba.R
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.job.bean.CompanyInformationJob
import kotlin.jvm.functions.Function4

class JobItemBinder(
    val fragment: CompanyInformationJobFragment
) : Function4<ViewHolder, CompanyInformationJob, Int, List<*>?, Unit> {
    override fun invoke(
        holder: ViewHolder,
        t: CompanyInformationJob,
        position: Int,
        payloads: List<*>?
    ) {
        // Both branches set the header's visibility and margin because a recycled holder may still
        // carry the header state of another position.
        if (position == 0) {
            //显示头部公司直聘
            holder.getView<LinearLayout>(R.id.llCompanyInformationRvTop)
                .setMarginExt(top = fragment.activity!!.dp2px(5))
            holder.getView<LinearLayout>(R.id.llCompanyInformationRvTop).visibility = View.VISIBLE
            ImageLoader.loader().load(
                fragment,
                fragment.mCompanyInformationJobBean.logo,
                holder.getView<ImageView>(R.id.tvCompanyInformationRvCompanyIcon),
                R.drawable.default_bitmap
            )
            holder.setText(R.id.tvCompanyInformationRvCompany, fragment.mCompanyInformationJobBean.name)
            holder.setText(R.id.tvCompanyInformationRvCompanySize, fragment.mCompanyInformationJobBean.companyScale)
            val ivCompanyInformationRvNature = holder.getView<ImageView>(R.id.ivCompanyInformationRvNature)
            // The nature icon is hidden when companyNature is null, empty or whitespace. The
            // nature text below is still set either way.
            if (fragment.mCompanyInformationJobBean.companyNature.isNullOrBlank()) {
                ivCompanyInformationRvNature.visibility = View.GONE
            } else {
                ivCompanyInformationRvNature.visibility = View.VISIBLE
            }
            holder.setText(R.id.tvCompanyInformationRvNature, fragment.mCompanyInformationJobBean.companyNature)
            holder.setText(R.id.tvCompanyInformationRvIndustry, fragment.mCompanyInformationJobBean.industyName)
            holder.setText(R.id.tvCompanyInformationRvDetailedAdress, fragment.mCompanyInformationJobBean.address)
            holder.getView<ImageView>(R.id.tvCompanyInformationRvCompanyIcon).setOnClickListener(
                ImageClickListener(this, position, t)
            )
            // The long-click and touch listeners share one view. The touch listener records the
            // press point that the long-click popup later uses for placement.
            holder.getView<RelativeLayout>(R.id.rlCompanyRvInformationAdress).setOnLongClickListener(
                AddressLongClickListener(holder,this,position,t)
            )
            holder.getView<RelativeLayout>(R.id.rlCompanyRvInformationAdress).setOnTouchListener(
                AddressTouchListener(holder,this,position,t)
            )
        } else {
            //隐藏头部公司直聘
            holder.getView<LinearLayout>(R.id.llCompanyInformationRvTop).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.llCompanyInformationRvTop)
                .setMarginExt(top = fragment.activity!!.dp2px(0))
        }
        //设置圆角，分割线
        if (position == 0 && fragment.mList.size != 1) {
            //直聘头部公司分割线
            holder.getView<View>(R.id.viewJobInformationRvLine).visibility = View.GONE
            // The background follows the row's place in mList. With 3 jobs, row 0 gets the
            // top-rounded ripple, row 1 the plain one and row 2 the bottom-rounded one. A single
            // job gets the fully rounded background, and row 0 never shows the divider because the
            // header sits above it.
            holder.getView<LinearLayout>(R.id.llJobInformationRvBottom)
                .setBackgroundResource(R.drawable.ripple_bg_top_radius)
        } else if (position == 0 && fragment.mList.size == 1) {
            //直聘头部公司分割线
            holder.getView<View>(R.id.viewJobInformationRvLine).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.llJobInformationRvBottom)
                .setBackgroundResource(R.drawable.ripple_bg_radius5)
        } else if (position == fragment.mList.lastIndex) {
            holder.getView<View>(R.id.viewJobInformationRvLine).visibility = View.VISIBLE
            holder.getView<LinearLayout>(R.id.llJobInformationRvBottom)
                .setBackgroundResource(R.drawable.ripple_bg_bottom_radius)
        } else {
            holder.getView<View>(R.id.viewJobInformationRvLine).visibility = View.VISIBLE
            holder.getView<LinearLayout>(R.id.llJobInformationRvBottom).setBackgroundResource(R.drawable.ripple_bg)
        }
        //设置从职位信息获取相关信息
        holder.setText(R.id.tvJobInformationRvJob, t.name)
        // In this row layout the company-name view shows the job's city.
        holder.setText(R.id.tvJobInformationRvCompany, t.city)
        // The nature label and the first separator are hidden on every row. Only the education
        // separator depends on the data.
        holder.getView<TextView>(R.id.tvJobInformationRvNature).visibility = View.GONE
        holder.getView<View>(R.id.viewJobInformationRvOne).visibility = View.GONE
        holder.setText(R.id.tvJobInformationRvEducation, t.education)
        if (t.education.isNullOrBlank()) {
            holder.getView<View>(R.id.viewJobInformationRvTwo).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.viewJobInformationRvTwo).visibility = View.VISIBLE
        }
        // A headcount of 0 shows wording for an unspecified number instead of a count. For
        // example, 3 is shown as "3人".
        if (t.hireNum == 0) {
            holder.setText(R.id.tvJobInformationRvPeopleNumber, "若干人")
        } else {
            holder.setText(R.id.tvJobInformationRvPeopleNumber, "${t.hireNum}人")
        }
        holder.setText(R.id.tvJobInformationRvWorkTime, t.workingLifeName)
        holder.setText(R.id.tvJobInformationRvSalary, t.salary)
        holder.setText(
            R.id.tvJobInformationRvAdress,
            ""
        )
        holder.setText(R.id.tvJobInformationRvReleaseTime, TimeConversion.getDateToStringMonth(t.createTime))
        //点击进入详情
        holder.getView<LinearLayout>(R.id.llJobInformationRvBottom).setOnClickListener(
            JobDetailClickListener(this, position, t)
        )
    }
}
