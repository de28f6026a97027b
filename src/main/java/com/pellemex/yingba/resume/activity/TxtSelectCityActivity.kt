/*
 * Lets the user pick a city from a province list loaded from the server, in single-select or
 * multi-select mode, with optional hot-city and already-selected sections. initData reads the
 * launch extras and initView builds the adapter. initValue then calls getCityList, which fills
 * mList in a fixed order: the selected header and entries, the hot header and entries, then the
 * province header and the sorted cities. Four delegates draw the rows of that one shared list, and
 * each picks its rows by bean class. Tapping a city either returns it at once or opens a child
 * screen with request code 431, and onActivityResult then rebuilds the list from the returned
 * selection or passes the result straight back.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.MultiItemTypeAdapter
import com.app.common.adapter.util.ItemViewDelegate
import com.app.common.adapter.util.ViewHolder
import com.app.common.api.subscribeExtApi
import com.app.common.extensions.dp2px
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.extensions.setPaddingExt
import com.app.common.logger.Logger
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.utils.AddrUtil
import com.pellemex.yingba.base.view.TopView
import com.pellemex.yingba.login.bean.CityBaseBean
import com.pellemex.yingba.login.bean.CityBean
import com.pellemex.yingba.login.bean.CityHotBean
import com.pellemex.yingba.login.bean.CitySelectBean
import com.pellemex.yingba.login.bean.CityTitleBean

import java.io.Serializable
import java.util.Collections

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.resume_activity_txt_select_city.*

/**
 * 简述:  文本 - 城市选择
 *
 */
@Route(path = "/resume/txtSelectCity")
class TxtSelectCityActivity : BaseActivity(true) {
    override fun bindLayout(): Int = R.layout.resume_activity_txt_select_city

    // Assigned in initAdapter; getCityList's callback and the delete click both call
    // notifyDataSetChanged on it.
    private lateinit var mAdapter: MultiItemTypeAdapter<CityBaseBean>
    // Flat row list shared by every delegate; the delegates read its positions and lastIndex for
    // padding, backgrounds and click lookups.
    val mList = arrayListOf<CityBaseBean>()
    // Maps a letter to a row position for selectRecyclerView; a letter missing from the map is
    // ignored.
    private lateinit var mLetters: ArrayMap<String, Int>
    // Sets the arrow icon on the "selected" header and whether the selected rows are visible; it
    // starts as true.
    private var mIsShowSelect = true
    // Server data is kept here so that onActivityResult can rebuild mList without fetching again.
    private val mCityList = arrayListOf<CityBean>()
    private val mCityHotList = arrayListOf<CityHotBean>()

    @Autowired(name = "selectCityType")
    @JvmField
    var type = 0

    //是否多选
    @Autowired(name = "select_isMany")
    @JvmField
    var isMany = false

    // Only the first build in getCityList reads this flag; the rebuild in onActivityResult leaves
    // out the hot section.
    @Autowired(name = "select_isHaveHot")
    @JvmField
    var isHaveHot = false

    // When true, tapping a level-2 entry returns it under "cityBean" instead of opening the next
    // level.
    @Autowired(name = "hase_no_area")
    @JvmField
    var mHaseNoArea = false

    //结果存放处
    @Autowired(name = "cityBeanList")
    @JvmField
    var mCitySelectList: ArrayList<CitySelectBean>? = null

    // Reads the same extras the injector handles, so these values win whatever injection did; the
    // as? cast leaves mCitySelectList null when the extra is absent or of another type.
    override fun initData() {
        type = intent.getIntExtra("selectCityType", 0)
        isMany = intent.getBooleanExtra("select_isMany", false)
        isHaveHot = intent.getBooleanExtra("select_isHaveHot", false)
        mHaseNoArea = intent.getBooleanExtra("hase_no_area", false)
        mCitySelectList = intent.getSerializableExtra("cityBeanList") as? ArrayList<CitySelectBean>
        Logger.d("initData#mHaseNextLevel=" + mHaseNoArea + " #mCitySelectList=" + mCitySelectList)
        mLetters = ArrayMap()
    }

    // Only multi-select returns a list through the right-hand text, so single-select hides it.
    override fun initView() {
        if (!isMany) {
            topView.setIsGoneRightTxt(true)
        }
        initAdapter()
    }

    override fun initValue() {
        super.initValue()
        getCityList()
    }

    // Returns the current selection as it stands, which may be null or empty, under
    // "cityBeanList".
    override fun initListener() {
        topView.setRightTxtClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("cityBeanList", mCitySelectList))
            finish()
        }
    }

    // The row-click lambda is empty, so the click handlers set inside each delegate's convert
    // handle every tap.
    private fun initAdapter() {
        //创建适配器
        mAdapter = MultiItemTypeAdapter(mContext, mList) { view, holder, position ->
        }
        mAdapter.addItemViewDelegate(TypeCityTitleDelegate())
        mAdapter.addItemViewDelegate(TypeCitySelectDelegate())
        mAdapter.addItemViewDelegate(TypeCityHotDelegate())
        mAdapter.addItemViewDelegate(TypeCityDelegate())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter.notifyDataSetChanged()
    }

    // "#" jumps to the top; any other string scrolls only when mLetters holds a position for it.
    private fun selectRecyclerView(s: String) {
        if ("#" == s) {
            recyclerView.scrollToPosition(0)
        } else if (mLetters.containsKey(s)) {
            mLetters[s]?.let {
                recyclerView.scrollToPosition(it)
            }
        }
    }

    // The entry tapped last, set by the click handlers just before toNextLevelCity reads it.
    var mCity: CityBaseBean? = null
    // Both routes get the same bundle and request code 431 and differ only in path, multi-select
    // using the "Child2" route.
    internal fun toNextLevelCity() {
        if (isMany) {
            ARouter.getInstance().build("/resume/txtSelectCityChild2")
                    .with(Bundle().apply {
                        putBoolean("select_isMany", isMany)
                        putSerializable("cityBean", mCity)
                        putSerializable("cityBeanList", mCitySelectList)
                    }).navigation(this, 431)
        } else {
            ARouter.getInstance().build("/resume/txtSelectCityChild")
                    .with(Bundle().apply {
                        putBoolean("select_isMany", isMany)
                        putSerializable("cityBean", mCity)
                        putSerializable("cityBeanList", mCitySelectList)
                    }).navigation(this, 431)
        }
    }

    inner class TypeCityTitleDelegate : ItemViewDelegate<CityBaseBean> {

        override fun getItemViewLayoutId(): Int = R.layout.resume_item_select_city_title

        override fun isForViewType(item: CityBaseBean, position: Int): Boolean {
            return true and (item is CityTitleBean)
        }

        override fun convert(holder: ViewHolder, item: CityBaseBean, position: Int, payloads: List<Any>?) {
            item as CityTitleBean
            // First row gets 8dp top padding and last row 8dp bottom; with 10 rows, position 0
            // gets the top and position 9 the bottom. The same rule repeats in every delegate.
            holder.getView(R.id.viewRoot).setPaddingExt(null, if (position == 0) dp2px(8) else 0, null, if (position == mList.lastIndex) dp2px(8) else 0)
            holder.setText(R.id.tvTitle, item.area)
            val ivMore = holder.getView(R.id.ivMore) as ImageView
            // Only the "selected" header (type 2000) shows the arrow.
            ivMore.visibility = if (item.type == 2000) View.VISIBLE else View.GONE
            ivMore.setImageResource(if (mIsShowSelect) R.drawable.arrow_top else R.drawable.arrow_right_small)
            (holder.getView(R.id.tvTitle) as TextView).visibility = if (isMany) View.VISIBLE else View.GONE
            //2000 -> 已选择  2002 -> 热门城市  2001 -> 按省份选择城市
            if (item.type == 2000) {
                // Overrides the stored area text with the live count so it stays right after
                // deletions; with 2 selected it reads "已选择2/3".
                holder.setText(R.id.tvTitle, "已选择${mCitySelectList?.size ?: 0}/3")
            }
        }
    }

    inner class TypeCitySelectDelegate : ItemViewDelegate<CityBaseBean> {

        override fun getItemViewLayoutId(): Int = R.layout.resume_item_select_city_select

        override fun isForViewType(item: CityBaseBean, position: Int): Boolean {
            return true and (item is CitySelectBean)
        }

        override fun convert(holder: ViewHolder, item: CityBaseBean, position: Int, payloads: List<Any>?) {
            item as CitySelectBean
            holder.getView(R.id.viewRoot).setPaddingExt(null, if (position == 0) dp2px(8) else 0, null, if (position == mList.lastIndex) dp2px(8) else 0)
            val tvName = holder.getView(R.id.textView) as TextView
            tvName.text = AddrUtil.getCityWithProvince(item, true)
            // In multi-select the header sits at 0 and the selected entries at 1..size, so
            // lastIndex + 1 is the last selected row. With 3 selected, lastIndex 2 gives position
            // 3, which gets the bottom-frame background.
            tvName.setBackgroundResource(if (position == (mCitySelectList?.lastIndex ?: 0) + 1) R.drawable.shape_white_frame_down else R.color.white)
            (holder.getView(R.id.ivDelete) as ImageView).setOnClickExtNoFast {
                // Removes every selection with this id, then removes this row; the full refresh
                // recomputes the header count and the bottom frame.
                mCitySelectList?.let {
                    val ite = it.iterator()
                    while (ite.hasNext()) {
                        val select = ite.next()
                        if (select.id == item.id) {
                            ite.remove()
                        }
                    }
                }
                mList.remove(item)
                mAdapter.notifyDataSetChanged()
            }
            // Rows stay bound but are hidden while mIsShowSelect is false.
            holder.getView(R.id.viewRoot).visibility = if (mIsShowSelect) View.VISIBLE else View.GONE
        }
    }

    inner class TypeCityHotDelegate : ItemViewDelegate<CityBaseBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.resume_item_select_city
        }

        override fun isForViewType(item: CityBaseBean, position: Int): Boolean {
            return true and (item is CityHotBean)
        }

        override fun convert(holder: ViewHolder, item: CityBaseBean, position: Int, payloads: List<Any>?) {
            item as CityHotBean
            holder.getView(R.id.viewRoot).setPaddingExt(null, if (position == 0) dp2px(8) else 0, null, if (position == mList.lastIndex) dp2px(8) else 0)
            holder.setText(R.id.textView, item.area)
            (holder.getView(R.id.textView) as TextView).setOnClickExtNoFast {
                // Reads the position captured at bind time; a hot entry at level 2 with
                // mHaseNoArea set returns at once, and anything else opens the next level.
                mCity = mList[position]
                if (mHaseNoArea && mCity != null && mCity?.level == 2) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("cityBean", mCity))
                    finish()
                    return@setOnClickExtNoFast
                }
                toNextLevelCity()
            }
            // Only the very last row of the whole list gets the bottom-frame background.
            holder.getView(R.id.viewBottom).setBackgroundResource(if (position == mList.size - 1) R.drawable.shape_white_frame_down else R.color.white)
        }
    }

    inner class TypeCityDelegate : ItemViewDelegate<CityBaseBean> {

        override fun getItemViewLayoutId(): Int = R.layout.resume_item_select_city

        override fun isForViewType(item: CityBaseBean, position: Int): Boolean {
            return true and (item is CityBean)
        }

        override fun convert(holder: ViewHolder, item: CityBaseBean, position: Int, payloads: List<Any>?) {
            item as CityBean
            holder.getView(R.id.viewRoot).setPaddingExt(null, if (position == 0) dp2px(8) else 0, null, if (position == mList.lastIndex) dp2px(8) else 0)
            holder.setText(R.id.textView, item.area)
            (holder.getView(R.id.textView) as TextView).setOnClickExtNoFast {
                // Same rule as the hot rows: with mHaseNoArea true and a level of 2 the entry is
                // returned, otherwise toNextLevelCity runs.
                mCity = mList[position]
                if (mHaseNoArea && mCity != null && mCity?.level == 2) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("cityBean", mCity))
                    finish()
                    return@setOnClickExtNoFast
                }
                toNextLevelCity()
            }
            holder.getView(R.id.viewBottom).setBackgroundResource(if (position == mList.size - 1) R.drawable.shape_white_frame_down else R.color.white)
            //设置已选中个数
            //选择子级个数
            var num = 0
            mCitySelectList?.let {
                for (select in it) {
                    if (select.pName == item.area) {
                        num += 1
                    }
                }
            }
            (holder.getView(R.id.tvSelectNum) as TextView).visibility = if (num == 0 || !isMany) View.GONE else View.VISIBLE
            (holder.getView(R.id.tvSelectNum) as TextView).text = "已选择${num}个"
        }
    }


    //获取地址列表
    private fun getCityList() {
        // Fetches the province list through the shared request pipeline; the activity passed last
        // ties the subscription to this screen.
        val observable = RequestManager.instanceApi
                .getProvincialList()
                .compose(composeDefault())
        observable.subscribeExtApi({
            // When data is null nothing is added and the list stays empty.
            it.data?.run {
                mCityHotList.addAll(this.cityHot)
                mCityList.addAll(this.citys)
                // Sorts by pingjian in plain String order, which is case-sensitive and compares
                // character codes.
                Collections.sort(mCityList) { o1, o2 ->
                    o1.pingjian.compareTo(o2.pingjian)
                }

                for (item in mCityList) {
                    // firstChar becomes the first character of pingjian; an empty pingjian leaves
                    // firstChar untouched.
                    if (item.pingjian.isNotEmpty()) {
                        item.firstChar = item.pingjian.substring(0, 1)
                    }
                }
                //已选择
                if (isMany) {
                    mList.add(CityTitleBean().apply {
                        this.area = "已选择${mCitySelectList?.size ?: 0}/3"
                        this.type = 2000
                    })
                    // The selection beans themselves become rows, which lets the delete handler
                    // remove the same object from mList.
                    mCitySelectList?.let { mList.addAll(it) }
                }
                //热门城市
                if (isHaveHot) {
                    mList.add(CityTitleBean().apply {
                        this.area = "热门城市"
                        this.type = 2002
                    })
                    mList.addAll(mCityHotList)
                }
                //地址
                mList.add(CityTitleBean().apply {
                    this.area = "按省份选择城市"
                    this.type = 2001
                })
                mList.addAll(mCityList)
                mAdapter.notifyDataSetChanged()
            }
        }, null, null, null, getActivity())
    }

    // Matches code 431 from toNextLevelCity; a cancel or a null data intent changes nothing here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 431 && resultCode == Activity.RESULT_OK && data != null) {
            if (isMany) {
                // Replaces the selection with the child's list and rebuilds without the hot
                // section, reusing the stored mCityList.
                mCitySelectList = data.getSerializableExtra("cityBeanList") as? ArrayList<CitySelectBean>
                mList.clear()
                //已选择
                mList.add(CityTitleBean().apply {
                    this.area = "已选择${mCitySelectList?.size ?: 0}/3"
                    this.type = 2000
                })
                mCitySelectList?.let { mList.addAll(it) }
                //地址
                mList.add(CityTitleBean().apply {
                    this.area = "按省份选择城市"
                    this.type = 2001
                })
                mList.addAll(mCityList)
                mAdapter.notifyDataSetChanged()
            } else {
                // In single-select the child's result intent is forwarded unchanged and this
                // screen closes.
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
