/*
 * Shows a selectable list of categories and their child entries for the kind chosen by the
 * ResumeTxtSelectType extra, and returns the user's choice to the caller. getData loads the groups
 * from the local cache and then from the network, setData flattens them into mListType, and
 * refreshList rebuilds the adapter's mList from them. The click handler works in one of three
 * modes: it opens a child screen when isHaveNext is set, returns one item, or, when isMany is set,
 * collects up to three picks in mSelectTypeList. The picks go back through the top bar's right
 * text or through onActivityResult.
 */
package com.pellemex.yingba.resume.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.MultiItemTypeAdapter
import com.app.common.adapter.util.ItemViewDelegate
import com.app.common.adapter.util.ViewHolder
import com.app.common.cache.DaoCache
import com.app.common.extensions.dp2px
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.extensions.setPaddingExt
import com.app.common.logger.Logger
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.bean.SelectTypeBaseBean
import com.pellemex.yingba.base.bean.SelectTypeBean
import com.pellemex.yingba.base.bean.SelectTypeSelectBean
import com.pellemex.yingba.base.bean.SelectTypeTitleBean
import com.pellemex.yingba.base.bean.SelectTypeTwoBean
import com.pellemex.yingba.base.view.TopView

@Route(path = "/resume/txtSelectType")
class TxtSelectTypeTitleActivity : BaseActivity(true) {
    /**
     * Chooses which API getData calls (1, 5 or 6). Any other value loads from the cache only.
     */
    var typeType = 1
    /**
     * Never read here except to forward it to the child screen. -1 means none, and then no extra
     * is sent.
     */
    var selectedId = -1
    /**
     * Only valid after initView has run initAdapter. refreshList and every delegate use it.
     */
    private lateinit var mAdapterWrapper: MultiItemTypeAdapter<SelectTypeBaseBean>
    /**
     * The rows the adapter shows. refreshList rebuilds it from scratch each time, so changes to it
     * last only until the next rebuild.
     */
    private var mList = arrayListOf<SelectTypeBaseBean>()
    /**
     * The flattened group and child rows from setData. It is kept apart from mList so that
     * refreshList can put the selection header and picked items above it.
     */
    private var mListType = arrayListOf<SelectTypeBaseBean>()
    // Renamed getter avoids clashing with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title: String? = null
    private var mProfession: String? = null

    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_select_profession
    }

    /**
     * The extras are read here, before initView, because initView and initAdapter branch on isMany
     * and title.
     */
    override fun initData() {
        super.initData()
        val intent = intent
        title = intent.getStringExtra("title")
        typeType = intent.getIntExtra("ResumeTxtSelectType", 1)
        selectedId = intent.getIntExtra("ResumeTxtSelectTypeDefaultId", -1)
        isHaveNext = intent.getBooleanExtra("ResumeTxtSelectTypeIsHaveNext", false)
        isMany = intent.getBooleanExtra("ResumeTxtSelectTypeIsMany", false)
        // The safe cast leaves this list null when the extra is missing or has another type. In
        // multi-select mode it is then created lazily on the first pick.
        mSelectTypeList = intent.getSerializableExtra("ResumeTxtSelectTypeSelectdBeanList") as? ArrayList<SelectTypeSelectBean>
        Logger.d("initData#title=$title #typeType=$typeType #selectedId=$selectedId #isHaveNext=$isHaveNext #isMany=$isMany")
    }

    override fun initView() {
        super.initView()
        title?.let {
            findViewById<TopView>(R.id.topView).setTitle(it)
        }
        // The right-hand text only appears in multi-select mode, since that is the only way to
        // confirm there. Single picks finish right away on click.
        if (isMany) {
            findViewById<TopView>(R.id.topView).setRightTxt("确定")
        } else {
            findViewById<TopView>(R.id.topView).setRightTxt(null)
        }
        initAdapter()
    }

    override fun initValue() {
        super.initValue()
        getData()
    }

    override fun initListener() {
        super.initListener()
        // Returns the current picks, which may be null if nothing was ever chosen, under
        // typeSelectList, whatever mode is active.
        findViewById<TopView>(R.id.topView).setRightTxtClickListener {
            setResult(RESULT_OK, Intent().putExtra("typeSelectList", mSelectTypeList))
            finish()
        }
    }

    var isHaveNext = false
    var isMany = false
    var mSelectTypeList: ArrayList<SelectTypeSelectBean>? = null

    private fun initAdapter() {
        mAdapterWrapper = MultiItemTypeAdapter<SelectTypeBaseBean>(
            mContext, mList, { _, _, position ->
                if (position < 0 || position >= mList.size) return@MultiItemTypeAdapter
                val item = mList[position]
                if (item is SelectTypeBean) {
                    mProfession = item.name
                    // Drill-down mode takes priority over isMany. The multi-select list is passed
                    // along so the child screen can keep adding to it, and the result comes back
                    // through onActivityResult with request code 0x195.
                    if (isHaveNext) {
                        ARouter.getInstance().build("/resume/txtSelectTypeChild")
                            .with(Bundle().apply {
                                putInt("ResumeTxtSelectType", typeType)
                                mList[position].id?.let { putInt("ResumeTxtSelectTypeParentId", it) }
                                putString("title", title)
                                putSerializable("ResumeTxtSelectTypeParentBean", item)
                                putBoolean("ResumeTxtSelectTypeIsMany", isMany)
                                if (isMany) {
                                    mSelectTypeList?.let {
                                        putSerializable("ResumeTxtSelectTypeSelectdBeanList", it)
                                    }
                                }
                                if (selectedId != -1) putInt("ResumeTxtSelectTypeDefaultId", selectedId)
                            }).navigation(this, 0x195)
                    } else if (!isMany) {
                        setResult(RESULT_OK, Intent().putExtra("type", item))
                        finish()
                    } else {
                        if (mSelectTypeList == null) {
                            mSelectTypeList = ArrayList()
                        }
                        mSelectTypeList?.let {
                            var isExit = false
                            for (itItem in it) {
                                if (item.id == itItem.id) {
                                    isExit = true
                                }
                            }
                            if (!isExit) {
                                if (it.size >= 3) {
                                    App.toast.info("最多选择3个")
                                } else {
                                    it.add(SelectTypeSelectBean(item.id, item.name))
                                }
                            }
                        }
                        // Rebuilds the rows so the header count and check marks match the new
                        // selection.
                        refreshList()
                    }
                }
            })
        mAdapterWrapper.addItemViewDelegate(TypeSelectDelegate())
        mAdapterWrapper.addItemViewDelegate(TypeTitleDelegate())
        mAdapterWrapper.addItemViewDelegate(TypeDelegate())
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapterWrapper
    }

    /**
     * Controls whether the picked items are listed under the header. The arrow on the header flips
     * it.
     */
    private var mIsShowSelect = true
    /**
     * Row order is: a type-2011 header, then the picks if mIsShowSelect is set (both only when
     * isMany), then all of mListType. With two picks shown, rows 1 and 2 are picks and the groups
     * start at row 3.
     */
    fun refreshList() {
        mList.clear()
        if (isMany) {
            SelectTypeTitleBean(0, null).apply {
                type = 2011
            }.let {
                mList.add(it)
            }
            mSelectTypeList?.let {
                if (mIsShowSelect) {
                    mList.addAll(it)
                }
            }
        }
        mList.addAll(mListType)
        mAdapterWrapper.notifyDataSetChanged()
    }

    /**
     * Renders one picked item in multi-select mode, with a delete icon.
     */
    inner class TypeSelectDelegate : ItemViewDelegate<SelectTypeBaseBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.resume_item_select_city_select
        }

        override fun isForViewType(item: SelectTypeBaseBean, position: Int): Boolean {
            return item is SelectTypeSelectBean
        }

        override fun convert(holder: ViewHolder, item: SelectTypeBaseBean, position: Int, payloads: List<Any>?) {
            val bean = item as SelectTypeSelectBean
            holder.run {
                // Adds 8dp top padding only on row 0 and 8dp bottom padding only on the last row
                // of mList.
                getView<View>(R.id.viewRoot).setPaddingExt(top = if (position == 0) this@TxtSelectTypeTitleActivity.dp2px(8) else 0, bottom = if (position == mList.lastIndex) this@TxtSelectTypeTitleActivity.dp2px(8) else 0)
                setText(R.id.tvTitle, item.name)
                getView<ImageView>(R.id.ivDelete).setOnClickExtNoFast {
                    // Removes every entry with this id from the selection. It then drops the row
                    // from mList directly, without a rebuild, and rebinds everything so the header
                    // count updates.
                    mSelectTypeList?.let { list ->
                        val iterator = list.iterator()
                        while (iterator.hasNext()) {
                            if (iterator.next().id == item.id) {
                                iterator.remove()
                            }
                        }
                    }
                    mList.remove(item)
                    mAdapterWrapper.notifyDataSetChanged()
                }
                getView<TextView>(R.id.tvTitle).setBackgroundResource(
                    if (position > 0 && position == (mSelectTypeList?.lastIndex ?: 0) + 1) {
                        R.drawable.shape_white_frame_down
                    } else {
                        R.color.white
                    }
                )
            }
        }
    }

    /**
     * Draws both the type-2011 selection header and the type-2012 group titles from setData.
     */
    inner class TypeTitleDelegate : ItemViewDelegate<SelectTypeBaseBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.resume_item_select_city_title
        }

        override fun isForViewType(item: SelectTypeBaseBean, position: Int): Boolean {
            return item is SelectTypeTitleBean
        }

        override fun convert(holder: ViewHolder, item: SelectTypeBaseBean, position: Int, payloads: List<Any>?) {
            val bean = item as SelectTypeTitleBean
            holder.run {
                // The header shows the current pick count out of 3. Group titles show their name.
                setText(2131297543, if (bean.type == 2011) {
                    "已选择${
                        mSelectTypeList?.size ?: 0
                    }/3"
                } else {
                    item.name
                })
                getView<ImageView>(R.id.ivMore).visibility = if (bean.type == 2011) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                getView<ImageView>(R.id.ivMore).setOnClickExtNoFast {
                    // Only the header responds. Hiding or showing the picks rebuilds mList through
                    // refreshList.
                    if (bean.type == 2011) {
                        mIsShowSelect = !mIsShowSelect
                        setImageResource(R.id.ivMore, if (mIsShowSelect) R.drawable.arrow_right_small else R.drawable.arrow_top)
                        refreshList()
                        mAdapterWrapper.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Renders a selectable child item. Its trailing icon depends on the mode.
     */
    inner class TypeDelegate : ItemViewDelegate<SelectTypeBaseBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.resume_item_txt_profession
        }

        override fun isForViewType(item: SelectTypeBaseBean, position: Int): Boolean {
            return item is SelectTypeBean
        }

        override fun convert(holder: ViewHolder, item: SelectTypeBaseBean, position: Int, payloads: List<Any>?) {
            val bean = item as SelectTypeBean
            holder.run {
                getView<View>(R.id.viewRoot).setPaddingExt(top = if (position == 0) this@TxtSelectTypeTitleActivity.dp2px(8) else 0, bottom = if (position == mList.lastIndex) this@TxtSelectTypeTitleActivity.dp2px(8) else 0)
                // isLast comes from setData, so the last child of each group gets the framed
                // bottom and no margin view.
                getView<View>(R.id.tvTitle).setBackgroundResource(if (bean.isLast) R.drawable.shape_white_frame_down else R.color.white)
                getView<View>(R.id.viewMargin).visibility = if (bean.isLast) View.GONE else View.VISIBLE
                setText(R.id.tvTitle, item.name)
                setTextColorRes(R.id.tvTitle, R.color.textLightMm)
                val ivMore = getView<ImageView>(R.id.ivMore)
                if (isHaveNext) {
                    ivMore.setImageResource(R.drawable.arrow_right_small)
                    ivMore.visibility = View.VISIBLE
                } else if (isMany) {
                    ivMore.setImageResource(R.drawable.test_sure)
                    var isExit = false
                    mSelectTypeList?.let { list ->
                        for (it in list) {
                            if (it.id == item.id) {
                                isExit = true
                            }
                        }
                    }
                    ivMore.visibility = if (isExit) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } else {
                    ivMore.visibility = View.GONE
                }
            }
        }
    }

    private fun getData() {
        // The cached list is shown first if there is one. The network result then replaces it
        // through a second setData call and is written back under the same SELECT_TYPE key.
        addSubscription(DaoCache.getBeanList("SELECT_TYPE$typeType", SelectTypeTwoBean::class.java).subscribe { list -> setData(list) })
        val api = RequestManager.instanceApi
        when (typeType) {
            1 -> api.getTypeProfessional()
            5 -> api.getTypeIndustry()
            6 -> api.getTypeOccupation()
            else -> return
        }.compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<MutableList<SelectTypeTwoBean>>>(this@TxtSelectTypeTitleActivity) {
                override fun onNext(result: BaseBean<MutableList<SelectTypeTwoBean>>) {
                    addSubscription(DaoCache.put("SELECT_TYPE$typeType", result.data).subscribe())
                    setData(result.data)
                }
            })
    }

    /**
     * Turns each group into a type-2012 title row followed by its children, in order. A null
     * result leaves mListType empty but still refreshes the list.
     */
    private fun setData(result: List<SelectTypeTwoBean>?) {
        mListType.clear()
        result?.forEach {
            SelectTypeTitleBean(it.id, it.name).apply {
                type = 2012
            }.let {
                mListType.add(it)
            }
            it.childList?.forEachIndexed { index, selectTypeBean ->
                selectTypeBean?.apply {
                    isLast = index == it.childList?.lastIndex
                }?.let {
                    mListType.add(it)
                }
            }
        }
        refreshList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the child screen this activity opened in drill-down mode are handled.
        if (resultCode == RESULT_OK && requestCode == 0x195 && isHaveNext) {
            if (isMany) {
                // The child's list replaces the local selection, because the list was passed down
                // and may have changed there. If the extra is missing, the selection becomes null.
                mSelectTypeList = data?.getSerializableExtra("typeSelectList") as? ArrayList<SelectTypeSelectBean>
                refreshList()
            } else {
                // The child's pick is forwarded unchanged under type. If the extra is missing, the
                // activity stays open.
                data?.getSerializableExtra("typeChild")?.let {
                    setResult(RESULT_OK, Intent().putExtra("type", it))
                    finish()
                }
            }
        }
    }
}
