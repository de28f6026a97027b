/*
 * Binds one metro line row in the left column of the nearby filter panel of SearchNextActivity,
 * reading and writing that activity's metro lists, adapters and search map directly. On a bind
 * where no line is checked yet, it checks the first line and builds the right-hand station grid
 * from that line's stations. Tapping a station clears all station checks, clicks the panel view,
 * stores the station id in the search map and reloads from page one. Every bind also styles the
 * row from the line's checkedState.
 */
package com.pellemex.yingba.job.activity

import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.util.ViewHolder
import com.pellemex.yingba.R
import com.pellemex.yingba.base.data.InfoData
import com.pellemex.yingba.job.bean.CityMetro
import com.pellemex.yingba.job.bean.SearchMetro

internal class MetroBinder(private val activity: SearchNextActivity) : (ViewHolder, SearchMetro, Int, List<Any>?) -> Unit {
    override fun invoke(holder: ViewHolder, t: SearchMetro, position: Int, payloads: List<Any>?) {
        // The two tip views are shown only while the activity's metro list is empty; any bind with
        // lines present hides them.
        if (activity.mMetroList.isNotEmpty()) {
            activity.findViewById<TextView>(R.id.tvJobSearchPageNearbyLeftTips).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tvJobSearchPageNearbyRightTips).visibility = View.GONE
        } else {
            activity.findViewById<TextView>(R.id.tvJobSearchPageNearbyLeftTips).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tvJobSearchPageNearbyRightTips).visibility = View.VISIBLE
        }
        if (!activity.mMetroList.any { it.checked }) {
            activity.mMetroList[0].checked = true
            activity.mMetroList[0].checkedState = true
            //验证 默认选中第一个item
            activity.mMetroRightList.addAll(activity.mMetroList[0].cityMetros)
            // Stations are laid out two per row.
            activity.mLayoutManagerNearbyRight = GridLayoutManager(activity, 2)
            activity.findViewById<RecyclerView>(R.id.rvJobSearchPageNearbyRight).layoutManager = activity.mLayoutManagerNearbyRight
            // The item click handler gets the line being bound and its position; the second lambda
            // handles a tap on station index secondPos and ignores indexes outside the right list.
            activity.mMetroRightAdapter = CommonAdapter<CityMetro>(activity, R.layout.job_activity_search_next_screenrightitem, activity.mMetroRightList, SearchNextMetroItemClick(activity, t, position),
                    { _, _, secondPos ->
                        if (secondPos >= 0 && secondPos < activity.mMetroRightList.size) {
                            // Every station of every line is unchecked, and each line's checked
                            // flag is reset to its checkedState, so at most the tapped station
                            // ends up checked.
                            activity.mMetroList.forEach { firstLevel ->
                                firstLevel.cityMetros.forEach {
                                    it.checked = false
                                }
                                firstLevel.checked = firstLevel.checkedState
                            }
                            // This fires the click listener of the nearby panel view, which the
                            // activity sets up.
                            activity.findViewById<LinearLayout>(R.id.llJobSearchPageNearby).performClick()
                            // 点击面板后再次检查下标
                            if (activity.mMetroRightList.size > secondPos) {
                                activity.mMetroRightList[secondPos].checked = true
                                // For example, tapping the third station sets the cityMetroId
                                // entry to mMetroRightList[2].stationId as text.
                                activity.mSearchMap["cityMetroId"] = activity.mMetroRightList[secondPos].stationId.toString()
                            }
                            activity.mSearchMap["cityId"] = InfoData.cityLocalId.toString()
                            // The landmark entry is removed, so the request carries the station
                            // and the cityId from InfoData in its place.
                            activity.mSearchMap.remove("cityLandMarkId")
                            activity.findViewById<SwipeRefreshLayout>(R.id.srlJobSearch).isRefreshing = true
                            // A new filter restarts paging at page 1, and the refresh indicator is
                            // turned on before httpLoad sends the map.
                            activity.mSearchMap["pageNum"] = "1"
                            activity.httpLoad(activity.mSearchMap)
                            // The grid is redrawn so the newly checked station is shown.
                            activity.mMetroRightAdapter.notifyDataSetChanged()
                        }
                    })
            activity.findViewById<RecyclerView>(R.id.rvJobSearchPageNearbyRight).adapter = activity.mMetroRightAdapter
        }
        holder.setText(R.id.tvJobSearchPageNearbyRvContent, t.routeName)
        val textView = holder.getView<TextView>(R.id.tvJobSearchPageNearbyRvContent)
        // The row style follows checkedState, not checked. The checked row also passes its own
        // position to setNearbyMetroRight on each bind.
        if (t.checkedState) {
            textView.isSelected = true
            activity.setNearbyMetroRight(position)
            textView.setTextColor(Color.parseColor("#ff5cc2d0"))
            holder.getView<View>(R.id.viewJobSearchPageNearbyRv).visibility = View.VISIBLE
        } else {
            textView.isSelected = false
            textView.setTextColor(Color.parseColor("#ff333333"))
            holder.getView<View>(R.id.viewJobSearchPageNearbyRv).visibility = View.GONE
        }
    }
}
