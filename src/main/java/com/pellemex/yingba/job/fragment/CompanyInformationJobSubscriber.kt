/*
 * Handles the response to one company job-list page request and updates the fragment's rows,
 * paging state, footer and refresh indicator. pageNum is the page that was asked for. Page 1
 * replaces the list and later pages append to it. An empty or missing page ends paging, and if no
 * rows exist at that point the fragment shows the company details directly instead. Both success
 * and error set mCanHttpLoad back to true so the fragment may start another request.
 */
package com.pellemex.yingba.job.fragment

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.job.bean.CompanyInformationJobBean

class CompanyInformationJobSubscriber(
    private val fragment: CompanyInformationJobFragment,
    private val pageNum: Int,
    owner: Fragment
) : ApiSubscriber<BaseBean<CompanyInformationJobBean>>(owner) {
    override fun onNext(t: BaseBean<CompanyInformationJobBean>) {
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.srlCompanyJobInformation).isRefreshing = false
        fragment.mCanHttpLoad = true
        // Rows are cleared only when the response arrives, so the old list stays on screen while a
        // refresh runs. mPageNum restarts at 1 before the increment below.
        if (pageNum == 1) {
            //刷新数据
            fragment.mList.clear()
            fragment.mPageNum = 1
        }
        // When data is null the first test short-circuits, so the !! on jobList is reached only
        // for non-null data.
        if (t.data == null || t.data?.jobList!!.list.isEmpty()) {
            //没有下一页
            fragment.mHasNextPage = false
            // The standalone company section is used only when there are no rows at all, for
            // example a refresh whose first page is empty. Otherwise the header on row 0 already
            // shows the company.
            if (fragment.mList.isEmpty()) {
                val tCode = t.data
                if (tCode != null) {
                    fragment.view!!.findViewById<LinearLayout>(R.id.llCompanyInformationCompanyCopy).visibility = View.VISIBLE
                    fragment.mCompanyInformationJobBean = tCode
                    //手动显示公司直聘信息
                    fragment.setCompanyInformationJobData(fragment.mCompanyInformationJobBean)
                }
            }
            fragment.mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
            fragment.mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
            fragment.mAdapter.notifyDataSetChanged()
        } else {
            fragment.mHasNextPage = true
            fragment.view!!.findViewById<LinearLayout>(R.id.llCompanyInformationCompanyCopy).visibility = View.GONE
            val tCode = t.data
            if (tCode != null) {
                fragment.mCompanyInformationJobBean = tCode
                fragment.mList.addAll(tCode.jobList.list)
            }
            //下一页加1
            fragment.mPageNum++
            fragment.mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.VISIBLE
            fragment.mFootView.findViewById<TextView>(R.id.tv_foot_name).text = "加载中..."
            // With fewer than 8 rows in total the footer stays hidden even though a next page is
            // assumed. For example, a first page of 5 jobs leaves mList.size at 5, mPageNum at 2,
            // and no loading text.
            if (fragment.mList.size < 8) {
                fragment.mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
                fragment.mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
            }
            fragment.mAdapter.notifyDataSetChanged()
        }
    }

    override fun onError(e: Throwable) {
        // Only the refresh indicator and the load flag are reset. mList, mPageNum and mHasNextPage
        // keep their values, so the page number is not advanced by a failed request.
        super.onError(e)
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.srlCompanyJobInformation).isRefreshing = false
        fragment.mCanHttpLoad = true
    }
}
