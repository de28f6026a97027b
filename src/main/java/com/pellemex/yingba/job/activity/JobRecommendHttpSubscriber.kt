/*
 * Applies the response for one page of recommended jobs to JobRecommendAvtivity's shared state. A
 * page-1 response first resets the list, the selected ids, the check count and the page counter,
 * and any non-empty result is then appended. The footer, the select-all box and the empty-result
 * tips are set to match, and the adapter is notified last so the rows rebind against the final
 * list. Both onNext and onError stop the refresh spinner and set mCanHttpLoad back to true.
 */
package com.pellemex.yingba.job.activity

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.job.bean.JobRecommendBean

class JobRecommendHttpSubscriber(private val recommendActivity: JobRecommendAvtivity, private val pageNum: Int, activity: Activity) : ApiSubscriber<BaseBean<JobRecommendBean>>(activity) {
    override fun onNext(t: BaseBean<JobRecommendBean>) {
        recommendActivity.findViewById<SwipeRefreshLayout>(R.id.srlJobRecommend).isRefreshing = false
        recommendActivity.mCanHttpLoad = true
        // A page-1 response starts a fresh list, so earlier selections are dropped with it.
        // mPageNum is reset to 1 before the append, so a first page with items leaves it at 2.
        if (pageNum == 1) {
            recommendActivity.mJobIdList.clear()
            recommendActivity.mCheckNum = 0
            recommendActivity.mList.clear()
            recommendActivity.mPageNum = 1
        }
        // Only a non-empty list appends and advances the page. For example, page 2 returning 10
        // items onto 10 existing ones gives 20 rows and mPageNum 3.
        if (t.data != null && t.data?.list?.isNotEmpty() == true) {
            recommendActivity.mHasNextPage = true
            t.data?.let {
                recommendActivity.mList.addAll(it.list)
            }
            recommendActivity.mPageNum++
            recommendActivity.mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.VISIBLE
            recommendActivity.mFootView.findViewById<TextView>(R.id.tv_foot_name).text = "加载中..."
            // This checks the total row count, not the page size. A first page of 5 items hides
            // the footer even though mHasNextPage stays true.
            if (recommendActivity.mList.size < 8) {
                recommendActivity.mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                recommendActivity.mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
            }
        } else {
            // A null or empty page keeps the rows already loaded, unless page 1 cleared them
            // above.
            recommendActivity.mHasNextPage = false
            recommendActivity.mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
            recommendActivity.mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
        }
        //全选框的可用与不可用
        recommendActivity.findViewById<CheckBox>(R.id.cbJobRecommendAll).isEnabled = (recommendActivity.mList.size > 0)

        // The tips show only when nothing at all is loaded, which is judged after the page-1 reset
        // and the append.
        if (recommendActivity.mList.isEmpty()) {
            recommendActivity.findViewById<LinearLayout>(R.id.llJobRecommendNullSearchTips).visibility = View.VISIBLE
        } else {
            recommendActivity.findViewById<LinearLayout>(R.id.llJobRecommendNullSearchTips).visibility = View.GONE
        }

        //接着要调用刷新的方法，刷新页面
        recommendActivity.mAdapter.notifyDataSetChanged()
    }

    /**
     * The parent's error handling runs first. The list is left untouched, so rows loaded earlier
     * stay on screen.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        recommendActivity.findViewById<SwipeRefreshLayout>(R.id.srlJobRecommend).isRefreshing = false
        recommendActivity.mCanHttpLoad = true
        //刷新失败时，按已有数据决定全选框是否可用
        recommendActivity.findViewById<CheckBox>(R.id.cbJobRecommendAll).isEnabled = (recommendActivity.mList.size > 0)
    }
}
