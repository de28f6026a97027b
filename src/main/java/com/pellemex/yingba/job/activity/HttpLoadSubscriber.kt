/*
 * Handles the result of a paged job search request for SearchNextActivity by writing straight into
 * that activity's shared fields and views. A response for page "1" first wipes the rows, the
 * selected ids, the check count and the page counter. Each non-empty page is then appended and
 * mPageNum advanced, so the next request asks for the following page. mCanHttpLoad is set back to
 * true on both success and error, which lets the activity start another load. Afterwards the
 * footer, the select-all checkbox and the empty-result tips are updated from mList.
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
import com.pellemex.yingba.job.bean.SearchBean

import java.util.HashMap

/**
 * Only the "pageNum" entry of searchMap is read, to tell a first page from a later one.
 */
internal class HttpLoadSubscriber(
      private val searchActivity: SearchNextActivity,
      private val searchMap: HashMap<String, String>,
      activity: Activity) : ApiSubscriber<BaseBean<SearchBean>>(activity) {

      override fun onNext(t: BaseBean<SearchBean>) {

            (searchActivity.findViewById(R.id.srlJobSearch) as SwipeRefreshLayout).isRefreshing = false
            searchActivity.mCanHttpLoad = true
            // Page "1" means the results start over, so selections made on the old rows are
            // dropped with them. mPageNum is reset to 1 here and becomes 2 below if this page has
            // data.
            if (searchMap["pageNum"] == "1") {
                  searchActivity.mJobIdList.clear()
                  searchActivity.mCheckNum = 0
                  searchActivity.mList.clear()
                  searchActivity.mPageNum = 1
            }

            if (t.data != null && t.data?.list?.isNotEmpty() == true) {
                  searchActivity.mHasNextPage = true
                  if (t.data != null) {
                        searchActivity.mList.addAll(t.data?.list!!)
                  }
                  searchActivity.mPageNum++
                  (searchActivity.mFootView.findViewById(R.id.progressBar_footer) as ProgressBar).visibility = View.VISIBLE
                  (searchActivity.mFootView.findViewById(R.id.tv_foot_name) as TextView).text = "加载中..."
                  // Fewer than 8 rows in total hides the footer spinner and text. For example, a
                  // first page of 5 results shows no loading footer even though mHasNextPage is
                  // true.
                  if (searchActivity.mList.size < 8) {
                        (searchActivity.mFootView.findViewById(R.id.progressBar_footer) as ProgressBar).visibility = View.GONE
                        (searchActivity.mFootView.findViewById(R.id.tv_foot_name) as TextView).text = ""
                  }
            } else {
                  // An empty or missing list ends paging, but rows loaded earlier stay in mList,
                  // so the empty tips below only appear when nothing is loaded at all.
                  searchActivity.mHasNextPage = false
                  (searchActivity.mFootView.findViewById(R.id.progressBar_footer) as ProgressBar).visibility = View.GONE
                  (searchActivity.mFootView.findViewById(R.id.tv_foot_name) as TextView).text = ""
            }

            (searchActivity.findViewById(R.id.cbJobSearchPageAll) as CheckBox).isEnabled = searchActivity.mList.size > 0

            if (searchActivity.mList.isEmpty()) {
                  (searchActivity.findViewById(R.id.llJobSearchNextNullSearchTips) as LinearLayout).visibility = View.VISIBLE
            } else {
                  (searchActivity.findViewById(R.id.llJobSearchNextNullSearchTips) as LinearLayout).visibility = View.GONE
            }

            searchActivity.mAdapter.notifyDataSetChanged()

      }


      override fun onError(e: Throwable) {
            // After the base class handles the error, the spinner is stopped and loading
            // re-enabled so a failed request does not block later pulls. mList and mPageNum keep
            // their earlier values.
            super.onError(e)
            (searchActivity.findViewById(R.id.srlJobSearch) as SwipeRefreshLayout).isRefreshing = false
            searchActivity.mCanHttpLoad = true
            (searchActivity.findViewById(R.id.cbJobSearchPageAll) as CheckBox).isEnabled = searchActivity.mList.size > 0

      }
}
