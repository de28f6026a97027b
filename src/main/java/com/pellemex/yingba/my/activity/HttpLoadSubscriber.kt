/*
 * Handles the response for one page of the shield list and writes the result straight into
 * ShieldNextActivity's public fields. A request for page 1 replaces the list and resets the page
 * counter, while any non-empty page is appended and advances mPageNum. The footer, the empty-list
 * tips and the adapter are then updated to match. mCanHttpLoad is set back to true on both success
 * and error, so the activity may start the next request.
 */
package com.pellemex.yingba.my.activity

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.my.bean.MyShieldNextBean

class HttpLoadSubscriber(private val shieldActivity: ShieldNextActivity, private val pageNum: Int, activity: Activity) : ApiSubscriber<BaseBean<MyShieldNextBean>>(activity) {

    override fun onNext(t: BaseBean<MyShieldNextBean>) {
        shieldActivity.findViewById<SwipeRefreshLayout>(R.id.srlMyShieldNext).setRefreshing(false)
        shieldActivity.mCanHttpLoad = true
        // A page-1 request is a refresh, so old rows are dropped and mPageNum is set to 1; the
        // increment below then makes it 2 when data arrives.
        if (pageNum == 1) {
            shieldActivity.mList.clear()
            shieldActivity.mPageNum = 1
        }

        // Any non-empty page sets mHasNextPage, so the end is only detected when a later request
        // returns null data, a null list or an empty list.
        if (t.data != null && t.data?.list?.isNotEmpty() == true) {
            shieldActivity.mHasNextPage = true
            t.data?.let { shieldActivity.mList.addAll(it.list!!) }
            shieldActivity.mPageNum++
            shieldActivity.mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.VISIBLE
            shieldActivity.mFootView.findViewById<TextView>(R.id.tv_foot_name).text = "加载中..."

            // This checks the total list size, not the page size, so a first page of 5 rows hides
            // the loading footer even though mHasNextPage stays true.
            if (shieldActivity.mList.size < 8) {
                shieldActivity.mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                shieldActivity.mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
            }
        } else {
            shieldActivity.mHasNextPage = false
            shieldActivity.mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
            shieldActivity.mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
        }
        // The tips panel depends on the merged list, so a later empty page after earlier results
        // still leaves it hidden.
        if (shieldActivity.mList.isEmpty()) {
            shieldActivity.findViewById<LinearLayout>(R.id.llMyShieldNextTips).visibility = View.VISIBLE
        } else {
            shieldActivity.findViewById<LinearLayout>(R.id.llMyShieldNextTips).visibility = View.GONE
        }
        shieldActivity.mAdapter.notifyDataSetChanged()
    }

    /**
     * A failure leaves the list, page counter and mHasNextPage unchanged; it only stops the
     * refresh spinner and allows another request.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        shieldActivity.findViewById<SwipeRefreshLayout>(R.id.srlMyShieldNext).setRefreshing(false)
        shieldActivity.mCanHttpLoad = true
    }
}
