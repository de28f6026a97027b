/*
 * Binds one JobRecommend row and keeps the activity's bottom bar in step with the whole list. Each
 * bind sets the row's texts, separators and checkbox from the item, then rescans every item's
 * checkState to enable or disable the collection and apply buttons. The row's click listener
 * updates mJobIdList, mCheckNum and checkState together, then notifies the adapter, so every
 * visible row rebinds and the bar is recomputed.
 */
package com.pellemex.yingba.job.activity

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.app.common.adapter.util.ViewHolder
import com.app.common.extensions.dp2px
import com.app.common.extensions.setMarginExt
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.job.bean.JobRecommend

class JobRecommendItemBinder(private val recommendActivity: JobRecommendAvtivity) : (ViewHolder, JobRecommend, Int, List<Any>?) -> Unit {
    override fun invoke(holder: ViewHolder, t: JobRecommend, position: Int, payloads: List<Any>?) {
        // The first row gets a 15dp top margin and all later rows get 10dp.
        if (position == 0)
            holder.getView<View>(R.id.rlMyCollectionRv).setMarginExt(top = recommendActivity.dp2px(15))
        else
            holder.getView<View>(R.id.rlMyCollectionRv).setMarginExt(top = recommendActivity.dp2px(10))
        // Each separator is hidden when the text it would divide off is blank.
        if (t.companyNature.isNullOrBlank()) {
            holder.getView<View>(R.id.viewMyCollectionRvOne).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.viewMyCollectionRvOne).visibility = View.VISIBLE
        }
        if (t.education.isNullOrBlank()) {
            holder.getView<View>(R.id.viewMyCollectionRvTwo).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.viewMyCollectionRvTwo).visibility = View.VISIBLE
        }
        holder.setText(R.id.tvMyCollectionRvJob, t.name)
        holder.setText(R.id.tvMyCollectionRvCompany, t.companyName)
        holder.setText(R.id.tvMyCollectionRvNature, t.companyNature)
        holder.setText(R.id.tvMyCollectionRvEducation, t.education)
        // A count of 3 is shown as "3人". Zero falls back to fixed text instead of showing "0人".
        if (t.hireNum != 0)
            holder.setText(R.id.tvMyCollectionRvPeopleNumber, t.hireNum.toString() + "人")
        else
            holder.setText(R.id.tvMyCollectionRvPeopleNumber, "若干人")
        holder.setText(R.id.tvMyCollectionRvWorkTime, t.workingLifeName)
        holder.setText(R.id.tvMyCollectionRvSalary, t.salary)
        holder.setText(R.id.tvMyCollectionRvAdress, t.workSite)
        holder.setText(R.id.tvMyCollectionRvReleaseTime, TimeConversion.getDateToStringMonth(t.createTime))
        // The checkbox is always set from checkState, so a recycled view shows this item's own
        // state. Items with yetApply equal to 1 cannot be ticked.
        holder.getView<CheckBox>(R.id.cbMyCollectionRv).isChecked = t.checkState == 1
        holder.getView<CheckBox>(R.id.cbMyCollectionRv).isEnabled = t.yetApply != 1
        // Joins every item's checkState, so states 0, 1, 0 give "010". Any "1" in it counts as at
        // least one selection.
        var stateStr = ""
        recommendActivity.mList.forEach {
            stateStr += it.checkState
        }
        if (stateStr.contains("1")) {
            recommendActivity.findViewById<TextView>(R.id.btnJobRecommendCollection).isEnabled = true
            recommendActivity.findViewById<TextView>(R.id.btnJobRecommendApply).isEnabled = true
            recommendActivity.findViewById<TextView>(R.id.btnJobRecommendCollection).setTextColor(Color.parseColor("#ff5cc2d0"))
        } else {
            // With nothing selected, select-all is unchecked and both buttons are disabled.
            recommendActivity.findViewById<CheckBox>(R.id.cbJobRecommendAll).isChecked = false
            recommendActivity.findViewById<TextView>(R.id.btnJobRecommendCollection).isEnabled = false
            recommendActivity.findViewById<TextView>(R.id.btnJobRecommendApply).isEnabled = false
            recommendActivity.findViewById<TextView>(R.id.btnJobRecommendCollection).setTextColor(recommendActivity.resources.getColor(R.color.colorControlNormal))
        }
        // The label shows the selected count against the limit of 20, for example 3/20.
        recommendActivity.findViewById<CheckBox>(R.id.cbJobRecommendAll).text = "全选\n${recommendActivity.mCheckNum}/20"
        // The listener is set again on every bind, so it always acts on the item currently bound
        // to this holder.
        holder.getView<CheckBox>(R.id.cbMyCollectionRv).setOnClickListener {
            if (holder.getView<CheckBox>(R.id.cbMyCollectionRv).isChecked) {
                // At 20 selections the toast is shown and the state stays 0. The rebind below then
                // sets the box back to unchecked.
                if (recommendActivity.mCheckNum < 20) {
                    recommendActivity.mJobIdList.add(t.id)
                    recommendActivity.mCheckNum++
                    t.checkState = 1
                } else {
                    App.toast.error("最多选择20个职位")
                }
            } else {
                // Unticking removes the id and lowers the count, keeping mCheckNum equal to the
                // number of ids in mJobIdList.
                recommendActivity.mJobIdList.remove(t.id)
                recommendActivity.mCheckNum--
                t.checkState = 0
            }
            recommendActivity.findViewById<CheckBox>(R.id.cbJobRecommendAll).text = "全选\n${recommendActivity.mCheckNum}/20"
            // Every row rebinds, so the bottom buttons and the colour are recomputed from the
            // updated checkStates.
            recommendActivity.mAdapter.notifyDataSetChanged()
        }
    }
}
