package com.pellemex.yingba.job.activity

import com.app.common.adapter.util.ViewHolder
import com.pellemex.yingba.R
import com.pellemex.yingba.job.bean.SearchKeyword

/**
 * 输入时的联想关键字一行。
 */
object initTipsAdapterItem : (ViewHolder, SearchKeyword, Int, List<Any>?) -> Unit {
    override fun invoke(holder: ViewHolder, t: SearchKeyword, position: Int, payloads: List<Any>?) {
        // Writes to the same text view id as the history rows.
        holder.setText(R.id.tvJobSearchPageRvContent, t.content)
    }
}
