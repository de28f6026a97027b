/*
 * Shows a single-choice list of fixed id-to-name options and hands the tapped one back to the
 * caller. The intent's type code picks which ConstNet map getData copies into mList as
 * SelectTypeBean rows, and the adapter built in initAdapter renders mList, marking the row whose
 * id equals selectedId. Tapping a row returns that bean with RESULT_OK and closes the screen.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.util.ViewHolder
import com.app.common.extensions.dp2px
import com.app.common.extensions.setMarginExt
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.bean.SelectTypeBean
import com.pellemex.yingba.base.constant.ConstNet
import com.pellemex.yingba.base.view.TopView

@Route(path = "/resume/txtSelectMapbB")
class TxtSelectTypeMapActivity : BaseActivity(true) {

    @JvmField
    @Autowired(name = "ResumeTxtSelectType")
    var mType: Int? = null

    @JvmField
    @Autowired(name = "ResumeTxtSelectTypeDefaultId")
    var selectedId: Int? = null

    @Autowired(name = "title")
    @JvmField
    var title: String? = null

    /**
     * Created in initAdapter. getData calls notifyDataSetChanged on it, so initAdapter must run
     * before getData or the lateinit access throws.
     */
    private lateinit var mAdapter: CommonAdapter<SelectTypeBean>

    private var mList: ArrayList<SelectTypeBean> = ArrayList()


    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_select_type
    }

    override fun initData() {
        super.initData()
        // These reads replace any values set by the Autowired injection. An absent int extra
        // becomes -1, so a missing type falls through to the English-level list.
        intent.run {
            title = getStringExtra("title")
            mType = getIntExtra("ResumeTxtSelectType", -1)
            selectedId = getIntExtra("ResumeTxtSelectTypeDefaultId", -1)
        }
    }

    override fun initView() {
        super.initView()
        initAdapter()
        title?.let {
            findViewById<TopView>(R.id.topView)
                    .setTitle(it)
        }
    }

    override fun initValue() {
        super.initValue()
        getData()
    }

    private fun initAdapter() {
        // The bind lambda styles each row by its position in mList so the rows read as one rounded
        // card: the divider is hidden on the last row, and the check mark shows only where the id
        // matches selectedId.
        mAdapter = CommonAdapter(App.instance, R.layout.resume_item_txt_type, mList
                , { holder: ViewHolder, data: SelectTypeBean, position: Int, payloads: MutableList<*>? ->
            holder.getView<View>(R.id.lineView).visibility = if (position == mList.size - 1) View.GONE else View.VISIBLE
            holder.getView<View>(R.id.ivSelect).visibility = if (selectedId == data.id) View.VISIBLE else View.GONE
            holder.setText(R.id.tvEducationName, data.name)

            val rootView: View = holder.getView(R.id.rootView)
            // Other rows get an explicit 0 margin, so a recycled view never keeps the 8dp
            // first-row margin.
            rootView.setMarginExt(top = if (position == 0) dp2px(8) else 0)
            // Position 0 is checked first, so a one-item list gets the top-rounded background, not
            // the bottom one.
            rootView.setBackgroundResource(
                    when (position) {
                        0 -> R.drawable.selector_click_radius_frame_white_top
                        mList.lastIndex -> R.drawable.selector_click_radius_frame_white_bottom
                        else -> R.drawable.selector_click_frame_white
                    })
        }
        ) { view, holder, position ->
            setResult(Activity.RESULT_OK, Intent().putExtra("type", mList[position]))
            // The chosen bean goes back as the "type" extra, so SelectTypeBean must be Parcelable
            // or Serializable for putExtra to accept it.
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }


    private fun getData() {
        // the type code picks which option map is listed
        when (mType) {
            // Codes 10 to 16 each select one table. Any other code, including the -1 default,
            // lists englishLevelMap.
            10 -> ConstNet.englishLevelMap
            11 -> ConstNet.listeningSpeakingMap
            12 -> ConstNet.readingWritingMap
            13 -> ConstNet.workliftMap
            14 -> ConstNet.entrustTypeMap
            15 -> ConstNet.workNatureMap
            16 -> ConstNet.workStatusMap
            else -> ConstNet.englishLevelMap
        }.forEach { item: Map.Entry<Int, String> ->
            mList.add(SelectTypeBean(item.key, item.value))
        }
        mAdapter.notifyDataSetChanged()
    }

}
