package com.pellemex.yingba.job.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.job.bean.CompanyInformationMoreScreenBean
import com.pellemex.yingba.job.bean.Search
import kotlinx.android.synthetic.main.job_activity_companyinformation_morenext.*

/**
 * 公司详情“更多-地址/职位/薪资”筛选：typeId 1 地址、2 职位、3 薪资；选中项以 cityId、abilityId 或
 * salaryId 返回，“全部”不带筛选项返回。
 */
@Route(path = "/company/information_morenext")
class CompanyInformationMoreNextActivity : BaseActivity() {
    // Position 0 is always the "全部" entry, and server rows are appended after it, so positions
    // from 1 up map to real filter ids.
    private val mList = arrayListOf(Search(0, "全部"))

    override fun bindLayout() = R.layout.job_activity_companyinformation_morenext

    override fun initView() {
        super.initView()
        // typeId must be 1 to 3 because it picks from both three-item arrays by typeId - 1; any
        // other value throws an index exception. A missing extra counts as 1, the address filter.
        val typeId = intent.getIntExtra("typeId", 1)
        topViewCompanyMoreNext.setTitle(arrayOf("按地址筛选", "按职位筛选", "按薪资筛选")[typeId - 1])
        rvCompanyMoreNext.layoutManager = LinearLayoutManager(this)
        rvCompanyMoreNext.adapter = CommonAdapter(this, R.layout.yy_activity_location_city_item, mList, { holder, t, _, _ ->
            holder.setText(R.id.tvYingyingLocationCityRv, t.name)
        }, { _, _, position ->
            val intent = Intent()
            // Position 0 sends RESULT_OK with no extra, which is how "全部" clears the filter.
            if (position > 0) {
                intent.putExtra(arrayOf("cityId", "abilityId", "salaryId")[typeId - 1], mList[position].id)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        RequestManager.getInstance().createService(ApiService::class.java)
                .moreCompanyScreen(intent.getIntExtra("companyId", 0), typeId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<CompanyInformationMoreScreenBean>>(this) {
                    override fun onNext(t: BaseBean<CompanyInformationMoreScreenBean>) {
                        // A null data body leaves only the "全部" row, which still returns a result.
                        t.data?.let { mList.addAll(it.search) }
                        rvCompanyMoreNext.adapter?.notifyDataSetChanged()
                    }
                })
    }
}
