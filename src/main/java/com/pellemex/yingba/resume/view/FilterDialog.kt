/*
 * Bottom dialog with two switchable lists: a horizontal strip of thirteen filter thumbnails and a
 * one-row grid of beauty levels 0 to 5. initData builds both lists, initView binds them to
 * adapters, and initListener wires the two tab titles to setSelect, which shows one list and greys
 * the other title. The caller registers callbacks with setOnCallBack and may preset selections.
 * Tapping a new item stores its position, fires the matching callback and rebinds the list, so
 * only that item shows as selected.
 */
package com.pellemex.yingba.resume.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.layoutrecycle.FullyGridLayoutManager
import com.app.common.adapter.layoutrecycle.FullyLinearLayoutManager
import com.app.common.extensions.dp2px
import com.app.common.extensions.getColorExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.extensions.setMarginExt
import com.app.common.widget.text.CheckableTextView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.dialog.BottomDialog
import com.pellemex.yingba.resume.bean.VideoFilterBean
import com.video.editor.gpufilter.helper.MagicFilterType
import kotlinx.android.synthetic.main.resume_popup_filter.*

/**
 * @desc：滤镜弹窗
 */
class FilterDialog : BottomDialog() {
    private lateinit var mAdapterFilter: CommonAdapter<VideoFilterBean>          //滤镜适配器
    private lateinit var mAdapterSkin: CommonAdapter<Int>                        //美颜数据适配器
    private var mFilterCallBack: ((position: Int) -> Unit)? = null               //滤镜点击回调
    private var mSkinCallBack: ((position: Int) -> Unit)? = null                 //美颜点击回调
    // -1 matches no position, so no check mark shows until a selection is preset or tapped.
    private var mFilterSelect = -1                                               //滤镜选中值
    private var mSkinSelect = -1                                                 //美颜选中值
    private lateinit var mListFilter: ArrayList<VideoFilterBean>                 //滤镜数据
    private lateinit var mListSkin: ArrayList<Int>                               //美颜数据

    override fun bindLayout(): Int = R.layout.resume_popup_filter                //获取布局

    override fun initData() {
        super.initData()
        // Levels 0 to 5. Each value is shown as its own text, and its index is what the skin
        // callback receives.
        mListSkin = arrayListOf(0, 1, 2, 3, 4, 5)
        mListFilter = arrayListOf(
            VideoFilterBean("正常", R.drawable.filter_0),
            VideoFilterBean("小清新", R.drawable.filter_1),
            VideoFilterBean("靓丽", R.drawable.filter_2),
            VideoFilterBean("甜美", R.drawable.filter_3),
            VideoFilterBean("怀旧", R.drawable.filter_4),
            VideoFilterBean("老照片", R.drawable.filter_5),
            VideoFilterBean("樱花", R.drawable.filter_6),
            VideoFilterBean("樱花-夜晚", R.drawable.filter_7),
            VideoFilterBean("红润-夜晚", R.drawable.filter_8),
            VideoFilterBean("阳光-夜晚", R.drawable.filter_9),
            VideoFilterBean("红润", R.drawable.filter_10),
            VideoFilterBean("阳光", R.drawable.filter_11),
            VideoFilterBean("自然", R.drawable.filter_12)
        )
    }

    override fun onStart() {
        super.onStart()
        // -1 is MATCH_PARENT, giving full width at a fixed height of 120dp.
        dialog!!.window?.setLayout(-1, context.dp2px(120))
        setOutBackgroundTransparent()
    }

    override fun initView() {
        // Reads mListFilter and mListSkin, so initData must have run first or the lateinit access
        // throws.
        initAdapter()
    }

    /**
     * @desc 初始化适配
     */
    private fun initAdapter() {
        mAdapterFilter = CommonAdapter(
            App.getInstance(),
            R.layout.resume_item_popup_filter,
            mListFilter, { holder, data, position, _ ->
                holder.setImageResource(R.id.ivItemFilter, data.icon)
                holder.setText(R.id.tvItemName, data.name)
                val llRoot = holder.getView<View>(R.id.llRoot)
                // Only the first item gets 8dp. Every other item gets 0 explicitly, so a recycled
                // view does not keep the first item's margin.
                val margin = if (position == 0) context.dp2px(8) else 0
                llRoot.setMarginExt(margin)
                holder.getView<ImageView>(R.id.ivItemSelect).visibility =
                    if (position != mFilterSelect) View.GONE else View.VISIBLE
            }, { view, holder, position ->
                if (mFilterSelect != position) {
                    mFilterSelect = position
                    // 列表不含“蓝调”（MagicFilterType.BLUE），从它起的位置加一才是 MagicFilterType 的序号
                    mFilterCallBack?.invoke(if (position < MagicFilterType.BLUE.ordinal) position else position + 1)
                    // A full rebind hides the old check mark and shows the new one.
                    mAdapterFilter.notifyDataSetChanged()
                }
            })
        recyclerFilter.layoutManager = FullyLinearLayoutManager(
            context, LinearLayout.HORIZONTAL, false
        )
        recyclerFilter.adapter = mAdapterFilter

        mAdapterSkin = CommonAdapter(
            App.getInstance(),
            R.layout.resume_item_popup_facelv,
            mListSkin, { holder, data, position, _ ->
                val checkableTextView = holder.getView<CheckableTextView>(R.id.tvItemFace)
                checkableTextView.isChecked = position == mSkinSelect
                checkableTextView.text = data.toString()
            }, { view, holder, position ->
                if (mSkinSelect != position) {
                    mSkinSelect = position
                    mSkinCallBack?.invoke(position)
                    mAdapterSkin.notifyDataSetChanged()
                }
            })
        val size = mListSkin.size
        // The span count equals the list size, so all six levels sit in one row.
        recyclerSkin.layoutManager = FullyGridLayoutManager(context, size)
        recyclerSkin.adapter = mAdapterSkin
    }

    override fun initListener() {
        tvFilter.setOnClickExtNoFast {
            setSelect(1)
        }
        tvSkin.setOnClickExtNoFast {
            setSelect(2)
        }
    }

    /**
     * @desc 选中标题
     */
    private fun setSelect(type: Int) {
        // Types other than 1 and 2 hide both lists and grey both titles.
        recyclerFilter.visibility = if (type == 1) View.VISIBLE else View.GONE
        recyclerSkin.visibility = if (type == 2) View.VISIBLE else View.GONE
        tvFilter.setTextColor(context!!.getColorExt(if (type == 1) R.color.textColor else R.color.common_gray))
        tvSkin.setTextColor(context!!.getColorExt(if (type == 2) R.color.textColor else R.color.common_gray))
    }

    // Both callbacks replace any earlier ones. Before this is called, taps still update the
    // selection but notify nobody.
    fun setOnCallBack(filterCallBack: (position: Int) -> Unit, skinCallBack: (position: Int) -> Unit) {
        mFilterCallBack = filterCallBack
        mSkinCallBack = skinCallBack
    }

    // Takes a list position, not the shifted value the filter callback delivers. The value is only
    // read when items bind, and nothing here refreshes the list.
    fun setFilterSelectItem(filterSelectItem: Int) {
        mFilterSelect = filterSelectItem
    }

    // Only stored here; it appears at the next bind of the skin list.
    fun setSkinSelectItem(skinSelectItem: Int) {
        mSkinSelect = skinSelectItem
    }
}
