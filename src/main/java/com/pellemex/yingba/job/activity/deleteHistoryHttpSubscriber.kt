package com.pellemex.yingba.job.activity

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber

/**
 * 删除服务器搜索历史的结果：position 为 -1 时全部清空，否则去掉该行；清空后隐藏历史区域。
 */
class deleteHistoryHttpSubscriber(private val searchActivity: SearchActivity, private val position: Int, activity: Activity) : ApiSubscriber<BaseBean<String>>(activity) {
    override fun onNext(t: BaseBean<String>) {
        val list = searchActivity.mSearchHistoriesHttpList
        // An out-of-range position removes nothing instead of throwing.
        if (position == -1) list.clear() else if (position < list.size) list.removeAt(position)
        if (list.isEmpty()) searchActivity.findViewById<View>(R.id.llJobSearchPageTips).visibility = View.GONE
        // If the adapter is null, the ?. skips the refresh.
        searchActivity.findViewById<RecyclerView>(R.id.rvJobSearchPage).adapter?.notifyDataSetChanged()
    }
}
