/*
 * Binds one work experience option in the filter grid. It uses the same SearchSalary type and the
 * same text view id as the salary cell. checkedState alone decides whether the text is selected
 * and white or unselected with the other color.
 */
package com.pellemex.yingba.job.activity

import android.graphics.Color
import android.widget.TextView

import com.app.common.adapter.util.ViewHolder
import com.pellemex.yingba.R
import com.pellemex.yingba.job.bean.SearchSalary

// 筛选 经验item
object ScreenWorkTimeBinder : (ViewHolder, SearchSalary, Int, List<Any>?) -> Unit {
    override fun invoke(holder: ViewHolder, t: SearchSalary, position: Int, payloads: List<Any>?) {
        holder.setText(R.id.tvJobSearchNextSalaryRvContent, t.value)
        val textView = holder.getView<TextView>(R.id.tvJobSearchNextSalaryRvContent)
        if (t.checkedState) {
            textView.isSelected = true
            textView.setTextColor(Color.WHITE)
        } else {
            textView.isSelected = false
            textView.setTextColor(Color.parseColor("#ff333333"))
        }
    }
}
