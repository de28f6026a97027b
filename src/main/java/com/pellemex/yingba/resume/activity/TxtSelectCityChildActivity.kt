package com.pellemex.yingba.resume.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.app.common.api.subscribeExtApi
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.api.composeDefault
import com.pellemex.yingba.login.bean.CityBaseBean
import com.pellemex.yingba.login.bean.CityBean
import com.pellemex.yingba.login.bean.CitySelectBean
import kotlinx.android.synthetic.main.resume_activity_txt_select_city.*

/**
 * 文本 - 城市选择的下一级：列出 cityBean（省）下的城市。单选时点城市即带 cityBean 返回；
 * 多选（select_isMany）时点选/取消，最多 3 个，"确定"带 cityBeanList 返回
 */
@Route(path = "/resume/txtSelectCityChild")
open class TxtSelectCityChildActivity : BaseActivity() {
    private val mList = arrayListOf<CityBean>()
    private var mProvince: CityBaseBean? = null
    private var mIsMany = false
    // Replaced by the caller's list when one is passed, so earlier picks stay marked and count
    // toward the limit of 3.
    private var mSelectList = arrayListOf<CitySelectBean>()
    private lateinit var mAdapter: CommonAdapter<CityBean>

    override fun bindLayout(): Int = R.layout.resume_activity_txt_select_city

    override fun initView() {
        super.initView()
        mIsMany = intent.getBooleanExtra("select_isMany", false)
        mProvince = intent.getSerializableExtra("cityBean") as? CityBaseBean
        (intent.getSerializableExtra("cityBeanList") as? ArrayList<CitySelectBean>)?.let { mSelectList = it }
        mProvince?.area?.let { topView.setTitle(it) }
        // The confirm button only exists in multi-select. In single select a tap on a city returns
        // at once.
        topView.setIsGoneRightTxt(!mIsMany)
        mAdapter = CommonAdapter(this, R.layout.resume_item_select_city, mList, { holder, city, _, _ ->
            holder.setText(R.id.textView, city.area)
            holder.setText(R.id.tvSelectNum, "已选择")
            // Marked by id, so an entry carried in from the caller matches a freshly loaded city.
            holder.getView<View>(R.id.tvSelectNum).visibility = if (mSelectList.any { it.id == city.id }) View.VISIBLE else View.GONE
        }, { _, _, position -> select(mList[position]) })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    override fun initValue() {
        super.initValue()
        // Without a province, id 0 is requested.
        RequestManager.instanceApi.getCityListById(mProvince?.id ?: 0).compose(composeDefault())
            .subscribeExtApi({
                mList.addAll(it.data?.cityList ?: listOf())
                mAdapter.notifyDataSetChanged()
            }, activity = this, isShowLoading = true, isShowErrorToast = true)
    }

    override fun initListener() {
        super.initListener()
        topView.setRightTxtClickListener {
            // Returns the current selection even when it is empty.
            setResult(Activity.RESULT_OK, Intent().putExtra("cityBeanList", mSelectList))
            finish()
        }
    }

    private fun select(city: CityBean) {
        val bean = CitySelectBean().apply {
            id = city.id
            pid = mProvince?.id
            area = city.area
            pName = mProvince?.area
            level = city.level
        }
        // Single select returns the one city and stops. mSelectList is left untouched.
        if (!mIsMany) {
            setResult(Activity.RESULT_OK, Intent().putExtra("cityBean", bean))
            finish()
            return
        }
        // removeAll is true when the city was already chosen, so a second tap deselects it. A new
        // city is added only while fewer than 3 are selected.
        if (!mSelectList.removeAll { it.id == city.id }) {
            if (mSelectList.size >= 3) App.toast.info("最多选择3个") else mSelectList.add(bean)
        }
        mAdapter.notifyDataSetChanged()
    }
}

/** 多选时打开的下一级，与单选同一页面 */
@Route(path = "/resume/txtSelectCityChild2")
class TxtSelectCityChild2Activity : TxtSelectCityChildActivity()
