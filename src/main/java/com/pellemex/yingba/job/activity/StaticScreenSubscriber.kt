/*
 * Receives static filter options and writes them into the lists of SearchNextActivity according to
 * type: 0 fills education, 1 fills salary and 2 fills work experience. A type 2 result then starts
 * the type 0 request through selectStaticScreenHttp, so experience loads before education. The
 * salary and education lists get a leading entry with id "0" that starts checked. On failure, the
 * affected lists are emptied and their adapters refreshed.
 */
package com.pellemex.yingba.job.activity

import android.app.Activity

import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.job.bean.SearchSalary
import com.pellemex.yingba.job.bean.SearchSalaryBean

//筛选面板静态数据获取
class StaticScreenSubscriber(private val activity: SearchNextActivity,private val type:Int, context: Activity) : ApiSubscriber<BaseBean<SearchSalaryBean>>(context) {
    override fun onNext(t: BaseBean<SearchSalaryBean>) {
        // A response with null data changes nothing.
        t.data?.let {
            when (type) {
                0 -> {
                    // The list is cleared first, so a repeated load replaces its entries instead
                    // of appending to them.
                    activity.mScreenEducationList.clear()
                    //添加默认无限制模块
                    val searchSalary = SearchSalary("0", "不限", true, true)
                    activity.mScreenEducationList.add(searchSalary)
                    activity.mScreenEducationList.addAll(it.list)
                    // Index 1 is the first server entry, after the default entry at index 0, and
                    // its label is replaced.
                    activity.mScreenEducationList[1].value = "初中以下"
                    // Education is the last step of the chain, so the experience grid filled
                    // earlier by type 2 is redrawn here as well.
                    activity.mScreenWorkTimeAdapter.notifyDataSetChanged()
                    activity.mScreenEducationAdapter.notifyDataSetChanged()
                }
                1 -> {
                    activity.mSalaryList.clear()
                    //添加默认无限制模块
                    val searchSalary = SearchSalary("0", "不限", true, true)
                    activity.mSalaryList.add(searchSalary)
                    activity.mSalaryList.addAll(it.list)
                    activity.mSalaryAdapter.notifyDataSetChanged()
                }
                2 -> {
                    activity.mScreenWorkTimeList.clear()
                    activity.mScreenWorkTimeList.addAll(it.list)
                    // Experience gets no added default entry; instead, its first server entry is
                    // relabeled and set checked in both flags.
                    activity.mScreenWorkTimeList[0].value = "无经验"
                    activity.mScreenWorkTimeList[0].checked = true//无经验可以直接选中
                    activity.mScreenWorkTimeList[0].checkedState = true//无经验可以直接选中
                    activity.selectStaticScreenHttp(0)//接着加载学历
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // Types 0 and 2 belong to one chain, so a failure in either clears both the experience and
        // education lists, while a salary failure clears only the salary list.
        when (type) {
            1 -> {
                activity.mSalaryList.clear()
                activity.mSalaryAdapter.notifyDataSetChanged()
            }
            else -> {
                activity.mScreenWorkTimeList.clear()
                activity.mScreenEducationList.clear()
                activity.mScreenWorkTimeAdapter.notifyDataSetChanged()
                activity.mScreenEducationAdapter.notifyDataSetChanged()
            }
        }

    }
}
