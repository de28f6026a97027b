package com.pellemex.yingba.job.activity

import android.view.View
import com.app.common.adapter.util.ViewHolder
import com.pellemex.yingba.R
import com.pellemex.yingba.job.bean.SearchHistory

/**
 * 登录用户的服务器搜索历史一行，带单条删除。
 */
class initHistoryHttpAdapterItem(private val activity: SearchActivity) : (ViewHolder, SearchHistory, Int, List<Any>?) -> Unit {
    override fun invoke(holder: ViewHolder, t: SearchHistory, position: Int, payloads: List<Any>?) {
        holder.setText(R.id.tvJobSearchPageRvContent, t.content)
        val delete = holder.getView<View>(R.id.tvJobSearchPageRvDelete)
        delete.visibility = View.VISIBLE
        // The listener captures this bind's position and id. It is set again on each bind, so it
        // follows the list after a refresh.
        delete.setOnClickListener { activity.deleteHistoryHttp(position, t.id) }
    }
}
