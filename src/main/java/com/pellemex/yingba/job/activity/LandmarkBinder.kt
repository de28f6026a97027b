/*
 * Binds one area row of the nearby filter list and builds the landmark grid to its right. The
 * first bind that finds no area checked selects area 0, adds its landmarks to mLandmarkRightList
 * and attaches a two-column adapter. Tapping a landmark clears the old checks, taps the nearby
 * header, writes the location keys into mSearchMap and reloads results from page 1. Every list and
 * the search map live on SearchNextActivity, so all this state is shared with the activity.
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
import com.app.common.extensions.dp2px
import com.app.common.extensions.setMarginExt
import com.pellemex.yingba.R
import com.pellemex.yingba.base.data.InfoData
import com.pellemex.yingba.job.bean.CityArea

internal class LandmarkBinder(
    private val activity: SearchNextActivity
) : (ViewHolder, CityArea, Int, List<Any>?) -> Unit {
    override fun invoke(viewHolder: ViewHolder, item: CityArea, index: Int, payloads: List<Any>?) {
        // Both tip labels are hidden once the area list has entries and are shown only when it is
        // empty.
        if (activity.mLandmarkList.isNotEmpty()) {
            activity.findViewById<TextView>(R.id.tvJobSearchPageNearbyLeftTips).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tvJobSearchPageNearbyRightTips).visibility = View.GONE
        } else {
            activity.findViewById<TextView>(R.id.tvJobSearchPageNearbyLeftTips).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tvJobSearchPageNearbyRightTips).visibility = View.VISIBLE
        }
        // This block runs only while no area is checked. It builds the grid on the first bind, and
        // again if the reset at the area loop leaves every area unchecked.
        if (!activity.mLandmarkList.any { it.checked }) {
            activity.mLandmarkList[0].checked = true
            activity.mLandmarkList[0].checkedState = true
            // addAll appends to the grid list rather than replacing it, so whatever the list
            // already holds stays in it.
            activity.mLandmarkRightList.addAll(activity.mLandmarkList[0].cityLandmarks)

            activity.mLayoutManagerNearbyRight = GridLayoutManager(activity, 2)

            activity.findViewById<RecyclerView>(R.id.rvJobSearchPageNearbyRight).layoutManager =
                activity.mLayoutManagerNearbyRight
            activity.mLandmarkRightAdapter = CommonAdapter(
                activity,
                R.layout.job_activity_search_next_screenrightitem,
                activity.mLandmarkRightList,
                { landmarkViewHolder, landmark, i, _ ->
                    val tvContent =
                        landmarkViewHolder.getView<TextView>(R.id.tvJobSearchNextScreenRightRvContent)
                    when (i) {
                        // Positions 0 and 1 form the top row of the two-column grid, so only they
                        // get the 12dp top margin.
                        0, 1 -> tvContent.setMarginExt(top = activity.dp2px(12))
                        else -> tvContent.setMarginExt(top = 0)
                    }
                    tvContent.text = landmark.landmarkName

                    if (landmark.checked) {
                        tvContent.isSelected = true
                        tvContent.setTextColor(Color.WHITE)
                    } else {
                        tvContent.isSelected = false
                        tvContent.setTextColor(Color.parseColor("#ff333333"))
                    }
                },
                { _, _, i ->
                    if (i in 0 until activity.mLandmarkRightList.size) {

                        // Every landmark in every area is unchecked, and each area's checked flag
                        // is reset to its checkedState.
                        activity.mLandmarkList.forEach { area ->
                            area.cityLandmarks.forEach { landmark ->
                                landmark.checked = false
                            }
                            area.checked = area.checkedState
                        }

                        // Simulates a tap on the nearby header so that its own click handler runs
                        // before the new filter is applied.
                        activity.findViewById<LinearLayout>(R.id.llJobSearchPageNearby)
                            .performClick()

                        if (activity.mLandmarkRightList.size > i) {
                            activity.mLandmarkRightList[i].checked = true

                            activity.mSearchMap["cityLandMarkId"] =
                                    "${activity.mLandmarkRightList[i].id}"
                            // For position 0 with id 5, cityLandMarkId is removed and cityId
                            // becomes "5". For position 2 with id 8, cityLandMarkId is "8" and
                            // cityId is InfoData.cityLocalId. Position 0 with id 0 keeps
                            // cityLandMarkId "0".
                            if (i == 0 && activity.mLandmarkRightList[i].id != 0) {
                                activity.mSearchMap.remove("cityLandMarkId")
                                activity.mSearchMap["cityId"] =
                                        "${activity.mLandmarkRightList[i].id}"
                            } else {
                                activity.mSearchMap["cityId"] =
                                        "${InfoData.cityLocalId}"
                            }
                            // Drops any metro filter, so landmark and city are the only location
                            // keys sent.
                            activity.mSearchMap.remove("cityMetroId")

                            activity.findViewById<SwipeRefreshLayout>(R.id.srlJobSearch).isRefreshing =
                                    true
                            // A new filter always restarts paging at page 1.
                            activity.mSearchMap["pageNum"] = "1"
                            activity.httpLoad(activity.mSearchMap)
                            // Redraws the grid so that the newly checked landmark shows as
                            // selected.
                            activity.mLandmarkRightAdapter.notifyDataSetChanged()
                        }
                    }

                }
            )
            activity.findViewById<RecyclerView>(R.id.rvJobSearchPageNearbyRight).adapter =
                activity.mLandmarkRightAdapter
        }

        viewHolder.setText(R.id.tvJobSearchPageNearbyRvContent, item.name)
        val tvContent = viewHolder.getView<TextView>(R.id.tvJobSearchPageNearbyRvContent)

        // checkedState, not checked, decides the highlight. A highlighted row also refreshes the
        // right-hand grid for its index and shows its marker view.
        if (item.checkedState) {
            tvContent.isSelected = true
            activity.setNearbyLandmarkRight(index)
            tvContent.setTextColor(Color.parseColor("#ff5cc2d0"))
            viewHolder.getView<View>(R.id.viewJobSearchPageNearbyRv).visibility = View.VISIBLE
        } else {
            tvContent.isSelected = false
            tvContent.setTextColor(Color.parseColor("#ff333333"))
            viewHolder.getView<View>(R.id.viewJobSearchPageNearbyRv).visibility = View.GONE
        }
    }
}
