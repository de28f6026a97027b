/*
 * Shows a bottom dialog with a title and a tappable list of SelectTypeBean items. The caller sets
 * the title, data and selection callback, and then the dialog builds its adapter over the shared
 * list in initValue. Tapping a row reports its position and item to the callback and closes the
 * dialog, and the cancel button only closes it.
 */
package com.pellemex.yingba.base.dialog

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.decoration.DividerItemDecoration
import com.app.common.adapter.util.ViewHolder
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.bean.SelectTypeBean
import com.pellemex.yingba.base.data.AppInfoData

class SelectListBottomDialog<T : SelectTypeBean> : BottomDialog() {
    private var mIsInitAdapter = false
    /**
     * The adapter holds this same list, so setData changes it in place instead of replacing it.
     */
    private var mList = arrayListOf<T>()
    private var mSelectCallBack: ((position: Int, data: T) -> Unit)? = null
    private var mTitle: String? = null
    private lateinit var mAdapter: CommonAdapter<T>
    override fun bindLayout() = R.layout.resume_dialog_list

    override fun onStart() {
        super.onStart()
        val window = dialog.window
        // The width is 90% of AppInfoData.width, so a width of 1080 gives 972 px. The height wraps
        // the content.
        window?.setLayout((AppInfoData.width * 0.90).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun initValue() {
        super.initValue()
        initAdapter()
        // The title is read only here, so setTitle has to be called before the view is initialised
        // to take effect.
        view!!.findViewById<TextView>(R.id.tvTitle).text = mTitle
    }

    private fun initAdapter() {
        mAdapter = CommonAdapter(App.getInstance(), R.layout.resume_item_dialog_list, mList, { holder: ViewHolder, data: T, position: Int, _: List<Any>? ->
            holder.setText(R.id.tvContent, data.name)
            holder.getView(2131297720).visibility = if (position == 0) View.GONE else View.VISIBLE
            val mTvContent = holder.getView(R.id.tvContent) as TextView
            // Only the last row gets the rounded-bottom background. With three items, position 2
            // is rounded and positions 0 and 1 use the plain frame.
            mTvContent.setBackgroundResource(if (position == mList.lastIndex)
                R.drawable.selector_click_radius_frame_white_bottom
            else
                R.drawable.selector_click_frame_white)
        }
        ) { _, _: RecyclerView.ViewHolder, position: Int ->
            mSelectCallBack?.invoke(position, mList[position])
            // The callback runs before dismiss, while the list and the dialog are still intact.
            dismiss()
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL_LIST))
        mIsInitAdapter = true
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<Button>(R.id.tvCancel).setOnClickExtNoFast {
            dismiss()
        }
    }


    fun setData(list: List<T>) {
        mList.clear()
        mList.addAll(list)
        // Before the adapter exists only the list is filled, and initAdapter later picks it up
        // because it wraps mList.
        if (mIsInitAdapter) mAdapter.notifyDataSetChanged()
    }

    fun setSelect(position: Int) {

    }

    fun setTitle(title: String) {
        mTitle = title
    }

    fun setSelectCallback(selectCallBack: (position: Int, data: T) -> Unit) {
        mSelectCallBack = selectCallBack
    }
}
