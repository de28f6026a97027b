/*
 * Shows a list of options of one kind, chosen by type, and hands the tapped option back to the
 * calling screen as its result. initData reads the type, parent id, preselected id and title from
 * the intent extras, and a parent bean's id overrides the parent id. initView builds the adapter
 * over mList, then initValue starts getData. getData first shows any list cached under a key made
 * of type and parentId, then requests the list from the API, caches the reply and shows it.
 * setData replaces mList in place and, for type 4, drops two entries by name.
 */
package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.util.ViewHolder
import com.app.common.cache.DaoCache
import com.app.common.extensions.dp2px
import com.app.common.extensions.setMarginExt
import com.app.common.logger.Logger
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.bean.SelectTypeBean
import com.pellemex.yingba.base.view.TopView

import java.io.Serializable

/**
 * 建立履歷選擇類型頁
 */
@Route(path = "/resume/txtSelectEducation")
class TxtSelectTypeActivity : BaseActivity(true) {
    /**
     * setData calls notifyDataSetChanged on this lateinit adapter, so initAdapter must have run
     * before any list reaches setData.
     */
    private lateinit var mAdapter: CommonAdapter<SelectTypeBean>
    @Autowired(name = "ResumeTxtSelectTypeParentBean")
    @JvmField
    var parentBean: SelectTypeBean? = null
    /**
     * Picks the request in getData: 2 gives education, 3 language and 4 salary, and any other
     * value falls back to education. It is also part of the cache key.
     */
    @Autowired(name = "ResumeTxtSelectType")
    @JvmField
    var type = 2
    /**
     * Sent only with the salary request, but always part of the cache key. It is replaced by
     * parentBean's id when that bean has a non-null id.
     */
    @Autowired(name = "ResumeTxtSelectTypeParentId")
    @JvmField
    var parentId = 0
    /**
     * Id of the row to tick; the default -1 ticks nothing unless some item has id -1.
     */
    @Autowired(name = "ResumeTxtSelectTypeDefaultId")
    @JvmField
    var selectedId = -1 //默认选中的
    @Autowired
    @JvmField
    var title: String? = null
    /**
     * The adapter holds this same list, so setData clears and refills it rather than assigning a
     * new one.
     */
    private var mList = ArrayList<SelectTypeBean>()
    override fun bindLayout(): Int {
        return R.layout.resume_activity_txt_select_type
    }

    override fun initData() {
        super.initData()
        (this.intent)?.let {
            // Extras are read directly with defaults matching the field initialisers, so a missing
            // extra leaves type 2, parentId 0, selectedId -1.
            title = it.getStringExtra("title")
            type = it.getIntExtra("ResumeTxtSelectType", 2)
            parentId = it.getIntExtra("ResumeTxtSelectTypeParentId", 0)
            parentBean = it.getSerializableExtra("ResumeTxtSelectTypeParentBean") as SelectTypeBean?
            selectedId = it.getIntExtra("ResumeTxtSelectTypeDefaultId", -1)
        }
        //有父级传入时 用父级的id作为parentId
        parentBean?.apply {
            // Only a non-null id replaces parentId; otherwise the value from the extras stays.
            id?.apply {
                parentId = this
            }
        }
        Logger.d("initData#type=${type} #selectId=${selectedId} #parentId=${parentId}")
    }
    override fun initView() {
        super.initView()
        initAdapter()
        title?.apply {
            findViewById<TopView>(R.id.topView).setTitle(this)
        }
    }

    override fun initValue() {
        super.initValue()
        getData()
    }

    private fun initAdapter() {
        mAdapter = CommonAdapter<SelectTypeBean>(App.instance, R.layout.resume_item_txt_type, mList,
            { holder: ViewHolder, data: SelectTypeBean, position: Int, _ ->
                holder.getView<View>(R.id.vLine).visibility = if (position == mList.size - 1) View.GONE else View.VISIBLE
                //是否有默认选中的或者本身
                val isSelect = selectedId == data?.id
                // A tick shows if the bean's own isSelect flag is set or its id equals selectedId;
                // e.g. selectedId 5 ticks only the row with id 5.
                holder.getView<ImageView>(R.id.ivSelect).visibility = if (data.isSelect || isSelect) View.VISIBLE else View.GONE
                holder.getView<TextView>(R.id.tvEducationName).apply {
                    // The first row gets the top frame, the last the bottom frame and others plain
                    // white; a single row is position 0, so it gets only the top frame.
                    setBackgroundResource(if (position == 0) R.drawable.shape_white_frame_up else if (position == mList.lastIndex) R.drawable.shape_white_frame_down else R.color.white)
                    text = data.name
                    // Adds 8dp above the first row and below the last; a single row gets both.
                    setMarginExt(
                        null,
                        if (position == 0) this@TxtSelectTypeActivity.dp2px(8) else 0,
                        null,
                        if (position == mList.lastIndex) this@TxtSelectTypeActivity.dp2px(8) else 0
                    )
                }
            },
            { _: View, _: RecyclerView.ViewHolder, position: Int ->
                run {
                    // Returns the tapped bean under the extra "type", then closes the screen.
                    setResult(Activity.RESULT_OK, Intent().putExtra("type", mList[position] as Serializable))
                    finish()
                }
            })

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter =
            mAdapter
    }


    private fun getData() {
        // For example, type 4 with parentId 7 gives SELECT_TYPEtype=4#parentId=7, so each salary
        // parent has its own cache entry.
        val daoKey =
            "SELECT_TYPEtype=${type}#parentId=${parentId}"
        // The cached list is shown first; both paths go through setData, so whichever result
        // arrives later is what stays on screen.
        addSubscription(DaoCache.getBeanList(
            daoKey,
            SelectTypeBean::class.java
        ).subscribe {
            setData(it)
        })

        when (type) {
            2 -> {
                RequestManager.instanceApi.getEducationType()
            }
            3 -> {
                RequestManager.instanceApi.getLanguageType()
            }
            4 -> {
                RequestManager.instanceApi.getSalaryType(parentId)
            }
            else -> {
                RequestManager.instanceApi.getEducationType()
            }
        }

            .compose(DefaultTransformer.create<BaseBean<MutableList<SelectTypeBean>>>())
            .subscribe(object : ApiSubscriber<BaseBean<MutableList<SelectTypeBean>>>(this) {
                override fun onNext(response: BaseBean<MutableList<SelectTypeBean>>) {
                    (response?.data)?.let {
                        // Only a non-null data list is cached and shown, and it overwrites the
                        // cache entry for this key.
                        addSubscription(DaoCache.put(daoKey, it).subscribe())
                        setData(it)
                    }
                }

            })
    }

    fun setData(data: List<SelectTypeBean>) {
        mList.clear()
        // For type 4, entries named 日薪 or 时薪 are dropped, and other types keep every entry. The
        // filter runs on each call, so cached and fresh lists are treated alike.
        mList.addAll(data.filter { return@filter !(type == 4 && (it?.name == "日薪" || it?.name == "时薪")) })
        mAdapter.notifyDataSetChanged()
    }
}
