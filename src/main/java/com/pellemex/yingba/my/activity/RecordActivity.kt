/*
 * Shows a fixed menu of five record categories in a vertical list and opens the matching record
 * screen when a row is tapped. initData fills mList with icon, label and type code for each entry,
 * and initView then builds a CommonAdapter over that same list, so the list has to be filled
 * before the adapter is created. The binder gives the first and last rows rounded backgrounds. The
 * click handler reads the tapped entry's type: type 3 opens the invitation record screen, and
 * every other type opens the generic record screen with that type and label.
 */
package com.pellemex.yingba.my.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.util.ViewHolder
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.my.bean.MyBindingBean
import kotlinx.android.synthetic.main.my_activity_record.*

/**
 * @function  记录
 */
@Route(path = "/my/record")
class RecordActivity : BaseActivity() {
    // Shared by the row binder and the click handler, which both index it by adapter position, so
    // the display order is the order of the add calls below.
    private var mList: ArrayList<MyBindingBean> = ArrayList()
    override fun bindLayout(): Int = R.layout.my_activity_record

    override fun initData() {
        super.initData()
        mList.add(MyBindingBean().apply {
            icon = R.drawable.my_record_success
            menu = getString(R.string.my_record_name_success)
            // Type codes do not follow list position: this first row carries 7, and that value is
            // what reaches the record screen as "index".
            type = 7
        })
        mList.add(MyBindingBean().apply {
            icon = R.drawable.my_record_seeme
            menu = getString(R.string.my_record_name_see)
            type = 1
        })

        mList.add(MyBindingBean().apply {
            icon = R.drawable.my_record_tome
            menu = getString(R.string.my_record_name_tome)
            type = 2
        })

        mList.add(MyBindingBean().apply {
            icon = R.drawable.my_record_invitation
            menu = getString(R.string.my_record_name_invitation)
            // Type 3 is the only code the click handler sends to the invitation screen instead of
            // the generic one.
            type = 3
        })

        mList.add(MyBindingBean().apply {
            icon = R.drawable.my_record_refuse
            menu = getString(R.string.my_record_name_inappropriate)
            type = 4
        })
    }

    override fun initView() {
        super.initView()
        initAdapter()
    }

    //adapter
    private fun initAdapter() {
        val mAdapterLayout = LinearLayoutManager(this)
        rvMyRecord.layoutManager = mAdapterLayout
        val mAdapter = CommonAdapter(this, R.layout.my_activity_setting_item, mList,
                { holder: ViewHolder, mBean: MyBindingBean, position: Int, _ ->
                    //item
                    val rl = holder.getView<RelativeLayout>(R.id.rlMySettingRv)
                    // With five rows, position 0 gets the top background, position 4 gets the
                    // bottom background with its divider hidden, and positions 1 to 3 get the
                    // plain ripple; because 0 is matched first, a one-item list would get the top
                    // style and keep its divider.
                    when (position) {
                    //top
                        0 -> rl.setBackgroundResource(R.drawable.ripple_bg_top_radius)

                    //bottom
                        mList.size - 1 -> {
                            rl.setBackgroundResource(R.drawable.ripple_bg_bottom_radius)
                            holder.getView<View>(R.id.viewMySettingRvLine).visibility = View.GONE
                        }
                        else -> rl.setBackgroundResource(R.drawable.ripple_bg)
                    }


                    //icon
                    mBean.icon?.let {
                        // The icon is set only when it is non-null.
                        holder.setImageResource(R.id.ivMySettingRvIcon, it)
                    }
                    //menu
                    (mBean.menu ?: "").let {
                        // A null label is shown as an empty string.
                        holder.setText(R.id.tvMySettingRvMenu, it)
                    }
                },
                { _, _, position ->
                    when (mList[position].type) {
                        // Invitation records are opened without extras.
                        3 -> {
                            ARouter.getInstance().build("/my/record_invitation").apply {
                                navigation()
                            }
                        }
                        else -> {
                            // Tapping the first row, for example, sends index 7 and that row's
                            // label as the title.
                            ARouter.getInstance().build("/my/record_success").apply {
                                withInt("index", mList[position].type)
                                withString("title", mList[position].menu)
                                navigation()
                            }
                        }
                    }
                }
        )

        rvMyRecord.adapter = mAdapter
    }
}
