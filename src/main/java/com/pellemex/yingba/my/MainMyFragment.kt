/*
 * Builds the profile tab as a two-column menu list. initData pairs three top labels and three
 * bottom labels, each with an icon, into one MyBean per row. initView sizes the status-bar spacer
 * and binds those rows to rvMy. Each row's click handlers choose an ARouter path by the label text
 * shown.
 */
package com.pellemex.yingba.my

import android.support.v7.widget.LinearLayoutManager
import android.widget.RelativeLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.data.AppInfoData
import com.pellemex.yingba.base.utils.PopupTipsUtils
import com.pellemex.yingba.my.bean.MyBean

import kotlinx.android.synthetic.main.my_fragment_main.*

class MainMyFragment : BaseFragment() {

    private lateinit var mAdapter: CommonAdapter<MyBean>
    private lateinit var mAdapterLayout: LinearLayoutManager

    private var mList: ArrayList<MyBean> = ArrayList()

    // Read by index together with mTopMenuList in initData, so the icon order must match the order
    // in which the labels are added.
    private val mTopIconList: List<Int> = listOf(
        R.drawable.my_collection,
        R.drawable.my_shield,
        R.drawable.my_privacy
    )
    // Paired by index with mBottomMenuList in the same way as the top icons.
    private val mBottomIconList: List<Int> = listOf(
        R.drawable.my_record,
        R.drawable.my_binding,
        R.drawable.my_setting
    )


    private val mTopMenuList = ArrayList<String>()
    private val mBottomMenuList = ArrayList<String>()

    override fun bindLayout(): Int {
        return R.layout.my_fragment_main
    }

    override fun initData() {
        super.initData()
        // Labels are added alternately top and bottom, so index i of each list forms row i:
        // collection/record, shield/binding, administration/settings.
        mTopMenuList.add(context!!.getString(R.string.my_name_collection))
        mBottomMenuList.add(context!!.getString(R.string.my_name_record))

        mTopMenuList.add(context!!.getString(R.string.my_name_shield))
        mBottomMenuList.add(context!!.getString(R.string.my_name_binding))

        mTopMenuList.add(context!!.getString(R.string.my_name_administration))
        mBottomMenuList.add(context!!.getString(R.string.my_name_settings))

        // The loop runs to mTopMenuList.size, so all four lists must be the same length; a fourth
        // top label with only three icons would throw IndexOutOfBoundsException.
        for (i in 0 until mTopMenuList.size) {
            var bean = MyBean()
            bean.topIcon = mTopIconList[i]
            bean.bottomIcon = mBottomIconList[i]

            bean.topMenu = mTopMenuList[i]
            bean.bottomMenu = mBottomMenuList[i]

            mList.add(bean)
        }
    }

    override fun initView() {
        super.initView()
        // Sets the spacer's height to the value stored in AppInfoData.statusHeight.
        viewStatu.layoutParams.height = AppInfoData.statusHeight

        initAdapter()
    }

    private fun initAdapter() {
        mAdapterLayout = LinearLayoutManager(context)
        rvMy.layoutManager = mAdapterLayout
        mAdapter = CommonAdapter(
            context,
            R.layout.my_activity_item,
            mList,
            { helper, item, position, _ ->
                helper.setImageResource(R.id.ivMyRvTopIcon, item.topIcon!!)
                // The !! operators require every MyBean field to be set before binding, and
                // initData sets all four fields for each row.
                helper.setText(R.id.tvMyRvTopMenu, item.topMenu!!)

                helper.setImageResource(R.id.ivMyRvBottomIcon, item.bottomIcon!!)
                helper.setText(R.id.tvMyRvBottomMenu, item.bottomMenu!!)

                val rlMyRvTop: RelativeLayout = helper.getView<RelativeLayout>(R.id.rlMyRvTop)
                rlMyRvTop.setOnClickListener {
                    // Branches on the label text rather than the position, so these literals must
                    // equal the strings loaded in initData. Any other text, such as a label from
                    // another locale, falls into the empty else and does nothing.
                    when (mList[position].topMenu) {
                        "我的收藏" -> ARouter.getInstance().build("/my/collection").navigation()
                        "企业屏蔽" -> ARouter.getInstance().build("/my/shield").navigation()
                        "隐私管理" -> {
                           // The privacy route is passed as a callback to
                           // PopupTipsUtils.isTextResume instead of being opened directly.
                           PopupTipsUtils.isTextResume(activity!!){
                               ARouter.getInstance().build("/my/privacy").navigation()
                           }
                        }
                        else -> {
                        }
                    }
                }

                val rlMyRvBottom: RelativeLayout = helper.getView<RelativeLayout>(R.id.rlMyRvBottom)
                rlMyRvBottom.setOnClickListener {
                    // Uses the same label matching as the top cell, applied to the bottom labels.
                    when (mList[position].bottomMenu) {
                        "申请记录" -> ARouter.getInstance().build("/my/record").navigation()
                        "第三方账号" -> ARouter.getInstance().build("/my/binding").navigation()
                        "设置" -> ARouter.getInstance().build("/my/setting").navigation()
                        else -> {
                        }
                    }
                }
            }
        )
        rvMy.adapter = mAdapter
    }
}
