package com.pellemex.yingba.job.activity

import com.app.common.adapter.util.ViewHolder
import com.pellemex.yingba.R

/**
 * 未登录时的本地搜索历史一行：列表按旧到新存放，这里倒着显示，最新的在最上面（与点击的下标对应）。
 */
class initHistoryAdapterItem(private val activity: SearchActivity) : (ViewHolder, String, Int, List<Any>?) -> Unit {
    override fun invoke(holder: ViewHolder, t: String, position: Int, payloads: List<Any>?) {
        // t is not read. With three entries, position 0 shows index 2, the newest entry.
        holder.setText(R.id.tvJobSearchPageRvContent, activity.mSearchHistoriesList[activity.mSearchHistoriesList.lastIndex - position])
    }
}
