/*
 * Shows child selection types for a parent id and a type code, letting the user pick one item or,
 * in multi-select mode, toggle several and return them. initData reads the intent extras, initView
 * builds the adapter and title bar, and initValue loads the list from a cache and then from the
 * network. A single pick finishes with "typeChild"; in multi-select mode the title bar's right
 * button finishes with "typeSelectList". The bind and click handlers share mList and
 * mSelectTypeList, so both are updated before the adapter is refreshed.
 */
package com.pellemex.yingba.resume.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.app.common.api.subscribeExtApi
import com.app.common.cache.DaoCache
import com.app.common.extensions.dp2px
import com.app.common.extensions.setMarginExt
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.bean.SelectTypeBean
import com.pellemex.yingba.base.bean.SelectTypeSelectBean
import com.pellemex.yingba.base.view.TopView

import io.reactivex.Observable

import java.io.Serializable
import java.util.ArrayList

@Route(path = "/resume/txtSelectTypeChild")
class TxtSelectTypeChildActivity : BaseActivity(true) {


    var parentBean: SelectTypeBean? = null
    var parentId: Int = 0
    var title: String? = null
    /**
     * Picks the request in getData, forms part of the cache key, and sets the multi-select cap: 3
     * when it is 6, otherwise 100.
     */
    var mType: Int = 1
    private var mList: ArrayList<SelectTypeBean> = ArrayList()
    private lateinit var mAdapter: CommonAdapter<SelectTypeBean>

    var selectedId: Int = -1
    var isMany: Boolean = false

    // 多选返回
    var mSelectTypeList: ArrayList<SelectTypeSelectBean>? = null


    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_select_type
    }

    override fun initData() {
        super.initData()
        title = intent.getStringExtra("title")
        mType = intent.getIntExtra("ResumeTxtSelectType", 1)
        // A missing extra gives null here rather than failing the cast.
        parentBean = intent.getSerializableExtra("ResumeTxtSelectTypeParentBean") as SelectTypeBean?
        parentId = intent.getIntExtra("ResumeTxtSelectTypeParentId", 0)
        selectedId = intent.getIntExtra("ResumeTxtSelectTypeDefaultId", -1)

        isMany = intent.getBooleanExtra("ResumeTxtSelectTypeIsMany", false)
        // With as?, a missing extra or one of another type leaves the list null, and the first
        // multi-select tap creates it.
        mSelectTypeList =
                intent.getSerializableExtra("ResumeTxtSelectTypeSelectdBeanList") as? ArrayList<SelectTypeSelectBean>

    }

    override fun initView() {
        super.initView()
        initAdapter()
        title?.let {
            findViewById<TopView>(R.id.topView).setTitle(it)
        }
        // Only multi-select mode shows the confirm text, though the click listener below is
        // attached in both modes.
        if (isMany) {
            findViewById<TopView>(R.id.topView).setRightTxt(getString(R.string.sure))

        }
    }

    override fun initValue() {
        super.initValue()
        getData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TopView>(R.id.topView).setRightTxtClickListener { view ->
            setResult(RESULT_OK, Intent().putExtra("typeSelectList", mSelectTypeList as Serializable?))
            finish()
        }
    }


    private fun initAdapter() {

        mAdapter =
                CommonAdapter<SelectTypeBean>(App.instance, R.layout.resume_item_txt_type, mList, { holder, data, position, payloads
                    ->
                    val tvEducationName = holder.getView<TextView>(R.id.tvEducationName)
                    // The first row gets the rounded top shape and the last row the rounded
                    // bottom. In a one-item list, position 0 matches first, so that row gets only
                    // the top shape.
                    tvEducationName.setBackgroundResource(
                            when (position) {
                                0 -> R.drawable.shape_white_frame_up
                                mList.lastIndex -> R.drawable.shape_white_frame_down
                                else -> R.color.white
                            }
                    )
                    tvEducationName.text = data.name
                    // Adds 8dp above the first row and below the last, so the list reads as one
                    // framed block.
                    tvEducationName.setMarginExt(null,
                            if (position == 0) dp2px(8) else 0,
                            null,
                            if (position == mList.lastIndex) dp2px(8) else 0)

                    // Hides the divider under the last row only.
                    holder.getView<View>(R.id.line).visibility = when (position) {
                        mList.lastIndex -> View.GONE
                        else -> View.VISIBLE
                    }
                    // Matches by id against the returned list, so items passed in through the
                    // intent show the tick even though their isSelect is false.
                    var isExit = false
                    mSelectTypeList?.let {
                        it.forEach { item ->
                            if (item.id == data.id) isExit = true
                        }
                    }
                    holder.getView<ImageView>(R.id.ivSelect).visibility =
                            if (data.isSelect || isExit) View.VISIBLE else View.GONE


                }, { view, viewHolder, position ->
                    val item = mList[position]
                    if (isMany) {

                        // Tapping an already-chosen item removes every entry with its id and
                        // clears its isSelect flag, so the tap acts as a toggle.
                        var isExit = false
                        mSelectTypeList?.let {
                            val iterator = it.iterator()
                            while (iterator.hasNext()) {
                                val itItem = iterator.next()
                                if (item.id == itItem.id) {
                                    isExit = true
                                    iterator.remove()
                                    mList[position].isSelect = false
                                }
                            }
                        }


                        // Created after the removal pass so the add below always has a list.
                        if (mSelectTypeList == null) mSelectTypeList = ArrayList()
                        if (!isExit) {
                            var selectMax = when (mType) {
                                6 -> {
                                    3
                                }
                                else -> {
                                    100
                                }
                            }
                            // 判断 选出最大数
                            if ((mSelectTypeList?.size ?: 0) < selectMax) {
                                mSelectTypeList?.add(SelectTypeSelectBean(item.id, item.name))
                                mList[position].isSelect = true

                            } else {
                                App.toast.info(
                                        "最多只能选择${selectMax}个"
                                )
                            }

                        }

                        // Redraws all rows because the tick depends on both isSelect and the
                        // selection list.
                        mAdapter.notifyDataSetChanged()


                    } else {
                        // In single-select mode the tapped bean is returned at once and the screen
                        // closes.
                        setResult(RESULT_OK, Intent().putExtra("typeChild", mList[position] as Serializable))
                        finish()
                    }
                })


        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    private fun getData() {
        // For mType 5 and parentId 12 the key is "SELECT_TYPEtype=5#parentId=12".
        val cacheKey = "SELECT_TYPE" + "type=" + mType + "#parentId=" + parentId

        // The cached list is shown first; a later network result replaces it.
        addSubscription(DaoCache.getBeanList(cacheKey, SelectTypeBean::class.java)
                .subscribe {
                    setData(it)
                })

        val basicService = RequestManager.instanceApi

        // Types other than 1, 5 and 6 return here, so they show only cached data.
        val resp: Observable<BaseBean<MutableList<SelectTypeBean>>> = when (mType) {
            1 -> basicService.getProfessionType(parentId)
            5 -> basicService.getTypeIndustryChild(parentId)
            6 -> basicService.getTypeOccupationChild(parentId)
            else -> return
        }

        resp.compose(composeDefault())
                .subscribeExtApi({
                    // Null data leaves the shown list unchanged; non-null data is cached and then
                    // shown.
                    it.data?.let { list ->
                        addSubscription(DaoCache.put(cacheKey, list).subscribe())
                        setData(list)
                    }
                }, activity = getActivity())

    }

    /**
     * The list is filled in place because the adapter holds this same mList reference.
     */
    private fun setData(list: List<SelectTypeBean>) {
        mList.clear()
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }
}
