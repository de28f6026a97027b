/*
 * Fills one application record row, according to the activity's index. When index is 7, the row
 * shows a reminder button that is disabled and shows the time left while the item's countdown is
 * above zero. When index is 1, 2 or 4, the row shows a status label with a time, and the bottom
 * bar is hidden. All cases then fill the shared job fields and attach click listeners that capture
 * this row's item and position. A rebind after refreshTimeLoop or the send subscriber calls
 * notifyDataSetChanged refreshes both the countdown text and those listeners.
 */
package com.pellemex.yingba.my.activity

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.common.adapter.util.ViewHolder
import com.pellemex.yingba.R
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.my.bean.MyRecord

/**
 * Used as the bind function for the row adapter. It reads activity.index on every bind, so rows
 * follow the current index, not the one the adapter was created with.
 */
internal class RecordSuccessAdapterBinder(val activity: RecordSuccessActivity) : (ViewHolder, MyRecord, Int, List<Any>?) -> Unit {
    override operator fun invoke(holder: ViewHolder, item: MyRecord, position: Int, payloads: List<Any>?) {
        // Only this case keeps the bottom reminder button visible. It hides the progress section
        // and rounds only the top of the company block.
        if (activity.index == 7) {
            holder.getView<RelativeLayout>(R.id.rlMyRecordSuccessResumeProgress).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.llMyRecordSuccessCompanyInformation).setBackgroundResource(R.drawable.ripple_bg_top_radius)
            holder.setText(R.id.tvRecordSuccessDeliveryTimeDay, TimeConversion.getDateToStringMonth(item.createTime))
            val btnMyRecordSuccessRvSee = holder.getView<TextView>(R.id.btnMyRecordSuccessRvSee)
            if (item.second > 0) {
                // Remaining seconds shown as hours / minutes / seconds until the next reminder
                btnMyRecordSuccessRvSee.isEnabled = false
                // Splits the seconds with integer division. For example, 3725 gives h = 1, m =
                // (3725 - 3600) / 60 = 2 and s = 3725 - 3600 - 120 = 5, shown as 1小时2分5秒后再次提醒. A
                // fresh 7200 shows 2小时0分0秒.
                var h:Int = item.second / 3600
                var m = (item.second - h * 3600) / 60
                var s = item.second - h * 3600 - m * 60
                var time = "$h" + "小时" + "$m" + "分" + "$s" + "秒后再次提醒"
                btnMyRecordSuccessRvSee.text = time
                btnMyRecordSuccessRvSee.setTextColor(Color.parseColor("#666666"))

            } else {
                // Once the countdown reaches zero, refreshTimeLoop stops lowering it and this
                // branch re-enables the button.
                btnMyRecordSuccessRvSee.isEnabled = true
                btnMyRecordSuccessRvSee.text = "提醒查看"
                btnMyRecordSuccessRvSee.setTextColor(Color.parseColor("#ff5cc2d0"))
            }

        } else if (activity.index == 1 || activity.index == 2) {
            holder.setText(R.id.tvRecordSuccessState, "已查看")
            // The shown time comes from viewTime for index 1 and from contactTime for index 2.
            if (activity.index == 1) {
                holder.setText(R.id.tvRecordSuccessDeliveryTime, "查看时间：" + TimeConversion.getDateToStringMonth(item.viewTime))
            } else {
                holder.setText(R.id.tvRecordSuccessDeliveryTime, "查看时间：" + TimeConversion.getDateToStringMonth(item.contactTime))
            }
            holder.setText(R.id.tvMyRecordSuccessRvReleaseTime, "投递时间：" + TimeConversion.getDateToStringMonth(item.createTime))
            holder.getView<LinearLayout>(R.id.llMyRecordSuccessCompanyInformation).setBackgroundResource(R.drawable.ripple_bg_bottom_radius)
            holder.getView<LinearLayout>(R.id.llMyRecordSuccessRvBottom).visibility = View.GONE
        } else if (activity.index == 4) {
            holder.setText(R.id.tvRecordSuccessState, "不合适")
            holder.setText(R.id.tvRecordSuccessDeliveryTime, "查看时间：" + TimeConversion.getDateToStringMonth(item.inviteTime))
            holder.setText(R.id.tvMyRecordSuccessRvReleaseTime, "投递时间：" + TimeConversion.getDateToStringMonth(item.createTime))
            holder.getView<LinearLayout>(R.id.llMyRecordSuccessCompanyInformation).setBackgroundResource(R.drawable.ripple_bg_bottom_radius)
            holder.getView<LinearLayout>(R.id.llMyRecordSuccessRvBottom).visibility = View.GONE
        }
        // The separator views are shown only when the matching text beside them is non-blank, so
        // an empty field leaves no stray divider.
        if (!item.companyNature.isNullOrBlank()) {
            holder.getView<View>(R.id.viewMyRecordSuccessRvOne).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.viewMyRecordSuccessRvOne).visibility = View.GONE
        }
        if (!item.lowestEducation.isNullOrBlank()) {
            holder.getView<View>(R.id.viewMyRecordSuccessRvTwo).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.viewMyRecordSuccessRvTwo).visibility = View.GONE
        }

        holder.setText(R.id.tvMyRecordSuccessRvJob, item.jobName)
        holder.setText(R.id.tvMyRecordSuccessRvCompany, item.companyName)
        holder.setText(R.id.tvMyRecordSuccessRvNature, item.companyNature)
        holder.setText(R.id.tvMyRecordSuccessRvEducation, item.lowestEducation)
        // A hireNum of zero shows placeholder text instead of a count.
        if (item.hireNum == 0) {
            holder.setText(R.id.tvMyRecordSuccessRvPeopleNumber, "若干人")
        } else {
            holder.setText(R.id.tvMyRecordSuccessRvPeopleNumber, item.hireNum.toString() + "人")
        }
        holder.setText(R.id.tvMyRecordSuccessRvWorkTime, item.workingLife)
        holder.setText(R.id.tvMyRecordSuccessRvSalary, item.salary)
        holder.setText(R.id.tvMyRecordSuccessRvAdress, item.city)

        //求职进度
        holder.getView<RelativeLayout>(R.id.rlMyRecordSuccessResumeProgress).setOnClickListener(RecordProgressClickListener(this, position))//求职进度
        holder.getView<LinearLayout>(R.id.llMyRecordSuccessCompanyInformation).setOnClickListener(RecordCompanyClickListener(item))//公司详情
        holder.getView<TextView>(R.id.btnMyRecordSuccessRvSee).setOnClickListener(RecordSeeClickListener(this, item, position))//提醒查看
    }

}
