/*
 * Binds one SearchData row of the job search list and wires its checkbox into the activity's
 * shared selection state. Each bind fills the texts and hides a separator view when its
 * neighbouring field is blank. It then rescans every row in mList to enable or disable the collect
 * and apply buttons and to refresh the select-all label. Clicking a row checkbox updates
 * mJobIdList, mCheckNum and the row's checkState, then calls notifyDataSetChanged so every visible
 * row rebinds from that state.
 */
package com.pellemex.yingba.job.activity

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.app.common.adapter.util.ViewHolder
import com.app.common.extensions.dp2px
import com.app.common.extensions.setMarginExt
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.job.bean.SearchData


internal class SearchDataBinder(
      private val searchActivity: SearchNextActivity) : Function4<ViewHolder, SearchData, Int, List<*>?, Unit> {

      override fun invoke(holder: ViewHolder, t: SearchData, position: Int, payloads: List<*>?) {

            // The first row gets a 5 dp top margin and every other row 10 dp.
            if (position == 0) {
                  holder.getView(R.id.rlMyCollectionRv)
                        .setMarginExt(top = searchActivity.dp2px(5))
            } else {
                  holder.getView(R.id.rlMyCollectionRv)
                        .setMarginExt(top = searchActivity.dp2px(10))
            }

            if (t.companyNatureName.isNullOrBlank()) {
                  holder.getView(R.id.viewMyCollectionRvOne).visibility = View.GONE
            } else {
                  holder.getView(R.id.viewMyCollectionRvOne).visibility = View.VISIBLE
            }

            if (t.educationName.isNullOrBlank()) {
                  holder.getView(R.id.viewMyCollectionRvTwo).visibility = View.GONE
            } else {
                  holder.getView(R.id.viewMyCollectionRvTwo).visibility = View.VISIBLE
            }

            holder.setText(R.id.tvMyCollectionRvJob, t.name)//职位名称
            holder.setText(R.id.tvMyCollectionRvCompany, t.companyName)//公司名称
            holder.setText(R.id.tvMyCollectionRvNature, t.companyNatureName)//公司性质
            holder.setText(R.id.tvMyCollectionRvEducation, t.educationName)//学历
            // A hireNum of 0 shows a fixed text instead of a count, while for example 3 shows
            // "3人".
            if (t.hireNum != 0) {
                  holder.setText(R.id.tvMyCollectionRvPeopleNumber, t.hireNum.toString() + "人")//人数
            } else {
                  holder.setText(R.id.tvMyCollectionRvPeopleNumber, "若干人")//人数
            }
            holder.setText(R.id.tvMyCollectionRvWorkTime, t.workingLifeName)//工作时间

            // A blank salaryName shows a fixed text; otherwise the activity's spliceString
            // combines salaryTypeId with salaryName.
            if (t.salaryName.isNullOrBlank()) {
                  holder.setText(R.id.tvMyCollectionRvSalary, "面议")
            } else {
                  holder.setText(R.id.tvMyCollectionRvSalary, searchActivity.spliceString(t.salaryTypeId, t.salaryName))//薪资
            }

            holder.setText(R.id.tvMyCollectionRvAdress, t.province + "-" + t.city)//所在地
            holder.setText(R.id.tvMyCollectionRvReleaseTime, TimeConversion.getDateToStringMonth(t.updateTime))//发布时间
            (holder.getView(R.id.cbMyCollectionRv) as CheckBox).isChecked = t.checkState == 1


            (holder.getView(R.id.cbMyCollectionRv) as CheckBox).isEnabled = t.yetApply != 1

            //初始状态
            var str = ""
            // The checkState values of all rows are joined into one string, so rows 0, 1, 0 give
            // "010". Any "1" means at least one row is selected and enables both buttons;
            // otherwise the select-all box is cleared as well.
            for (item in searchActivity.mList) {
                  str += item.checkState
            }
            if (str.contains("1")) {
                  searchActivity.findViewById<TextView>(R.id.btnJobSearchPageCollection).isEnabled = true
                  searchActivity.findViewById<TextView>(R.id.btnJobSearchPageApply).isEnabled = true
                  searchActivity.findViewById<TextView>(R.id.btnJobSearchPageCollection).setTextColor(Color.parseColor("#ff5cc2d0"))
            } else {
                  (searchActivity.findViewById(R.id.cbJobSearchPageAll) as CheckBox).isChecked = false
                  searchActivity.findViewById<TextView>(R.id.btnJobSearchPageCollection).isEnabled = false
                  searchActivity.findViewById<TextView>(R.id.btnJobSearchPageApply).isEnabled = false
                  searchActivity.findViewById<TextView>(R.id.btnJobSearchPageCollection).setTextColor(Color.parseColor("#ff666666"))
            }
            (searchActivity.findViewById(R.id.cbJobSearchPageAll) as CheckBox).text = "全选\n" + searchActivity.mCheckNum + "/20"

            (holder.getView(R.id.cbMyCollectionRv) as CheckBox).setOnClickExtNoFast {
                  if ((holder.getView(R.id.cbMyCollectionRv) as CheckBox).isChecked) {
                        // Selection is capped at 20. When mCheckNum is already 20, the id is not
                        // added and checkState stays 0, so the notifyDataSetChanged below rebinds
                        // this box as unchecked.
                        if (searchActivity.mCheckNum < 20) {
                              searchActivity.mJobIdList.add(t.id)
                              searchActivity.mCheckNum++
                              t.checkState = 1
                        } else {
                              App.toast.error("最多选择20个职位")
                        }
                  } else {
                        // Unchecking removes the id and lowers the count, so 4 selected becomes 3
                        // and the label then reads 3/20.
                        searchActivity.mJobIdList.remove(t.id)
                        searchActivity.mCheckNum--
                        t.checkState = 0
                  }
                  (searchActivity.findViewById(R.id.cbJobSearchPageAll) as CheckBox).text = "全选\n${searchActivity.mCheckNum}/20"
                  searchActivity.mAdapter.notifyDataSetChanged()

            }

      }
}
