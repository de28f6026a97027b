/*
 * Binds one metro station cell of the right-hand grid. The text is the station name. A checked
 * station is drawn selected in white, and any other is unselected in the default dark text colour.
 * Neither the metro nor the position passed to the constructor affects the result.
 */
package com.pellemex.yingba.job.activity

import android.graphics.Color
import android.widget.TextView
import com.app.common.adapter.util.ViewHolder
import com.app.common.extensions.dp2px
import com.app.common.extensions.setMarginExt
import com.pellemex.yingba.R
import com.pellemex.yingba.job.bean.CityMetro
import com.pellemex.yingba.job.bean.SearchMetro

internal class SearchNextMetroItemClick(
    private val activity: SearchNextActivity,
    @Suppress("UNUSED_PARAMETER") private val metro: SearchMetro,
    @Suppress("UNUSED_PARAMETER") private val position: Int
) : (ViewHolder, CityMetro, Int, List<Any>?) -> Unit {
    override fun invoke(viewHolder: ViewHolder, item: CityMetro, index: Int, payloads: List<Any>?) {
        val tvContent = viewHolder.getView<TextView>(R.id.tvJobSearchNextScreenRightRvContent)
        when (index) {
            // Only index 0 and 1 get the 12dp top margin; every later cell resets it to 0, because
            // views are reused.
            0, 1 -> tvContent.setMarginExt(top = activity.dp2px(12))
            else -> tvContent.setMarginExt(top = 0)
        }
        tvContent.text = item.stationName

        if (item.checked) {
            tvContent.isSelected = true
            tvContent.setTextColor(Color.WHITE)
        } else {
            tvContent.isSelected = false
            tvContent.setTextColor(Color.parseColor("#ff333333"))
        }
    }
}
