/*
 * Drives a city picker list: position 0 is a title row showing the located city and a grid of hot
 * cities, and every later position is one city from mData, grouped by firstChar.
 * onCreateViewHolder picks the holder through getItemViewType and onBindViewHolder fills it. Each
 * tap goes to one of the three callback lambdas. getHeaderId supplies the group key both for
 * sticky headers and for the rounded frames of content rows, so the two agree on where groups
 * begin and end.
 */
package com.pellemex.yingba.login.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.GridView
import android.widget.TextView
import com.app.common.extensions.dp2px
import com.app.common.extensions.setMarginExt
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.data.InfoData
import com.pellemex.yingba.login.bean.CityBaseBean
import com.pellemex.yingba.login.bean.CityBean
import com.pellemex.yingba.login.bean.CityHotBean

/**
 * mHotList is read when the hot-city grid adapter is called, so a reassigned list is used from
 * then on.
 */
class CityAdapter(
    mContext: Context,
    mData: List<CityBean>,
    var mHotList: List<CityHotBean>,
    var onCityClick: (View, Int, CityBaseBean) -> Unit,
    var onCityHotClick: (View, Int, CityBaseBean) -> Unit,
    var onCityCurrentClick: (View, Int, CityBaseBean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter<CityAdapter.CityHeaderViewHolder> {

    /**
     * Assigned in the init block; mData includes index 0, which is bound as the title row.
     */
    private val mInflater: LayoutInflater
    private val mData: List<CityBean>
    private val mContext: Context

    companion object {

        private const val TYPE_TITLE = 0
        private const val TYPE_CONTENT = TYPE_TITLE + 1
    }

    /**
     * Positions past the end fall back to the previous index, and -1 falls back to index 0, so
     * neighbour lookups at either end still return a key. For example, with 5 rows, getHeaderId(5)
     * returns mData[4].firstChar.
     */
    override fun getHeaderId(position: Int): String {
        return when {
            position >= mData.size -> mData[position - 1].firstChar
            position == -1 -> mData[0].firstChar
            else -> mData[position].firstChar
        }
    }

    /**
     * Headers reuse the content row layout and are restyled in onBindHeaderViewHolder.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup): CityHeaderViewHolder {
        val view = mInflater.inflate(R.layout.log_item_select_city_content, parent, false)
        return CityHeaderViewHolder(view)
    }

    /**
     * The default background and hidden divider make a header look different from a content row.
     */
    override fun onBindHeaderViewHolder(viewHolder: CityHeaderViewHolder, position: Int) {
        viewHolder.background.setBackgroundColor(ContextCompat.getColor(mContext, R.color.defaultBackgroundColor))
        viewHolder.childCity.text= mData[position].firstChar
        viewHolder.cuttingLine.visibility= View.GONE
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0)
            TYPE_TITLE
        else
            TYPE_CONTENT
    }

    /**
     * In the title branch, i is always 0; the current-city checkbox hands on the located city.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // This runs for the title row too, so mData must hold at least one entry whenever a row is
        // bound.
        val data = mData[i]
        when (getItemViewType(i)) {
            TYPE_TITLE -> {
                (holder as CityTitleViewHolder).currentCityCheckbox.text = InfoData.cityLocal
                holder.currentCityCheckbox.setOnClickExtNoFast {
                    onCityCurrentClick(it, i, CityBaseBean().apply { area = InfoData.cityLocal })
                }
                // A new grid adapter is attached on every bind of row 0; it is sized by mHotList
                // and reports taps with that list's entry.
                holder.hotCity.adapter = object : BaseAdapter() {

                    override fun getItem(i: Int): CityBean {
                        return mData[i]
                    }

                    override fun getItemId(i: Int): Long {
                        return i.toLong()
                    }

                    override fun getCount(): Int {
                        return mHotList.size
                    }

                    // Reuses convertView, with the CheckBox cached in its tag. The listener is set
                    // again on each call so that it uses the current position.
                    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                        var convertView = convertView
                        val myViewHolder: MyViewHolder
                        if (convertView == null) {
                            myViewHolder = MyViewHolder()
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.log_item_hot_city, parent, false)
                            myViewHolder.hotCityItem = convertView!!.findViewById(R.id.cb_hot_city)
                            convertView.tag = myViewHolder
                        } else {
                            myViewHolder = convertView.tag as MyViewHolder
                        }
                        if (myViewHolder.hotCityItem != null) {
                            myViewHolder.hotCityItem!!.text = mHotList[position].area
                            myViewHolder.hotCityItem!!.setOnClickExtNoFast {
                                onCityHotClick(it, position, mHotList[position])
                            }
                        }
                        return convertView
                    }

                    internal inner class MyViewHolder {
                        var hotCityItem: CheckBox? = null
                    }
                }
            }
            TYPE_CONTENT -> {
                // next can equal mData.size, which getHeaderId maps back to the last row.
                val previous = i - 1
                val next = i + 1
                // The else branch resets the margin to 0 because recycled holders may still carry
                // the last row's 10dp margin.
                if (i == mData.size - 1) {
                    (holder as CityContentViewHolder).background.setMarginExt(null, null, null, mContext.dp2px(10))
                } else {
                    (holder as CityContentViewHolder).background.setMarginExt(null, null, null, mContext.dp2px(0))
                }
                // The outer test is true when the row continues the group above it (row 1 never
                // does) or is the last row. Example with keys A, A, B at rows 1 to 3: row 1 gets
                // frame_up with a divider, row 2 gets frame_down, and row 3 gets frame_down as the
                // last row.
                if (getHeaderId(previous) == getHeaderId(i) && i != 1 || i == mData.size - 1) {
                    if (getHeaderId(next) == getHeaderId(i) && i != mData.size - 1) {
                        holder.background.setBackgroundResource(R.drawable.shape_white_frame_none)
                        holder.cuttingLine.visibility = View.VISIBLE
                    } else {
                        holder.background.setBackgroundResource(R.drawable.shape_white_frame_down)
                        holder.cuttingLine.visibility = View.GONE
                    }
                } else {
                    // The row starts a group: it is top-rounded with a divider if the group
                    // continues, and fully rounded if it is a group of one.
                    if (getHeaderId(next) == getHeaderId(i)) {
                        holder.background.setBackgroundResource(R.drawable.shape_white_frame_up)
                        holder.cuttingLine.visibility = View.VISIBLE
                    } else {
                        holder.background.setBackgroundResource(R.drawable.shape_white_frame_full)
                        holder.cuttingLine.visibility = View.GONE
                    }
                }
                holder.childCity.text = data.area
                // The callback receives the background view, the row index and that row's
                // CityBean.
                holder.background.setOnClickExtNoFast {
                    onCityClick(holder.background, i, data)
                }
            }
        }
    }

    /**
     * Any unknown type code falls back to a content holder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        when (i) {
            TYPE_TITLE -> {
                var view = mInflater.inflate(R.layout.log_item_select_city_title, viewGroup, false)
                return CityTitleViewHolder(view)
            }
            TYPE_CONTENT -> {
                var view = mInflater.inflate(R.layout.log_item_select_city_content, viewGroup, false)
                return CityContentViewHolder(view)
            }
            else -> {
                var view = mInflater.inflate(R.layout.log_item_select_city_content, viewGroup, false)
                return CityContentViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }



    init {
        this.mContext = mContext
        this.mData = mData
        this.mInflater = LayoutInflater.from(mContext)
    }

    inner class CityTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val currentCityCheckbox: CheckBox = itemView.findViewById(R.id.cb_select_city_title_current_city)
        val hotCity: GridView = itemView.findViewById(R.id.gv_select_hot_city)
    }

    inner class CityContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val childCity: TextView = itemView.findViewById(R.id.tv_select_city_content_child_city)
        val cuttingLine: View = itemView.findViewById(R.id.cutting_line_select_city_content)
        val background: View = itemView.findViewById(R.id.ll_select_city_content)
    }

    /**
     * Uses the same view ids as CityContentViewHolder because headers inflate the content layout.
     */
    inner class CityHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val childCity: TextView = itemView.findViewById(R.id.tv_select_city_content_child_city)
        val cuttingLine: View = itemView.findViewById(R.id.cutting_line_select_city_content)
        val background: View = itemView.findViewById(R.id.ll_select_city_content)
    }
}
