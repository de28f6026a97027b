package com.pellemex.yingba.job.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.adapter.CommonAdapter
import com.app.common.adapter.wrapper.LoadMoreWrapper
import com.app.common.imageloader.ImageLoader
import com.app.common.widget.adapter.FooterView
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.view.PopupWindowCopyText
import com.pellemex.yingba.job.bean.CompanyInformationJob
import com.pellemex.yingba.job.bean.CompanyInformationJobBean
import kotlinx.android.synthetic.main.job_fragment_companyinformation_job.*

/**
 * 公司详情“在招职位”页：分页加载公司职位，首行带公司信息；cityId/abilityId/salaryId 为“更多”里选的筛选项。
 */
@Route(path = "/company/fm_information_job")
class CompanyInformationJobFragment : BaseFragment() {
    var companyId = 0
    lateinit var mCompanyInformationJobBean: CompanyInformationJobBean
    var mList = ArrayList<CompanyInformationJob>()
    lateinit var mAdapter: LoadMoreWrapper<CompanyInformationJob>
    lateinit var mFootView: FooterView
    private lateinit var mLayoutManager: LinearLayoutManager
    // Scroll loading requests mPageNum, so this must hold the number of the next page to fetch.
    var mPageNum = 1
    var mHasNextPage = true
    // httpLoad clears this flag, and scroll loading stays blocked until it is set true again.
    var mCanHttpLoad = true
    var cityId = 0
    var abilityId = 0
    var salaryId = 0
    var select = 0
    // 筛选条件，随请求发出，也交给筛选页
    var mMap = HashMap<String, String>()
    lateinit var mPopupWindowCopyText: PopupWindowCopyText
    var mViewX = 0
    var mViewY = 0

    override fun bindLayout() = R.layout.job_fragment_companyinformation_job

    override fun initView() {
        super.initView()
        companyId = arguments?.getInt("companyId") ?: 0
        mFootView = FooterView(mContext)
        mFootView.findViewById<ProgressBar>(R.id.progressBar_footer).visibility = View.GONE
        mFootView.findViewById<TextView>(R.id.tv_foot_name).text = ""
        mLayoutManager = LinearLayoutManager(context)
        rvCompanyJobInformation.layoutManager = mLayoutManager
        mAdapter = LoadMoreWrapper(CommonAdapter(activity, R.layout.job_fragment_companyinformation_job_item, mList, JobItemBinder(this)::invoke))
        mAdapter.setLoadMoreView(mFootView)
        rvCompanyJobInformation.adapter = mAdapter
        setSwipeRefreshAndHttp()
    }

    override fun initListener() {
        super.initListener()
        // Pull-to-refresh reloads page 1 with the current mMap and does not rebuild it from the
        // ids.
        srlCompanyJobInformation.setOnRefreshListener { httpLoad(1) }
        rvCompanyJobInformation.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loads more only when scrolling stops on the last item and no refresh runs. The
                // list must also have data, a next page must exist and no request may be pending.
                // itemCount includes the footer.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager.findLastVisibleItemPosition() + 1 == mAdapter.itemCount
                        && !srlCompanyJobInformation.isRefreshing && mList.isNotEmpty() && mHasNextPage && mCanHttpLoad) {
                    httpLoad(mPageNum)
                }
            }
        })
    }

    /**
     * 按当前筛选项重新加载第一页。
     */
    fun setSwipeRefreshAndHttp() {
        // The map is cleared first so that an id reset to 0 drops its key. For example, cityId 3
        // and then 0 leaves no "cityId" entry.
        mMap.clear()
        if (cityId != 0) mMap["cityId"] = cityId.toString()
        // 职位筛选项的 id 即职位 id
        if (abilityId != 0) mMap["jobId"] = abilityId.toString()
        if (salaryId != 0) mMap["salaryId"] = salaryId.toString()
        srlCompanyJobInformation.isRefreshing = true
        httpLoad(1)
    }

    private fun httpLoad(pageNum: Int) {
        // Clearing the flag before the request blocks a second scroll load while this one is
        // pending.
        mCanHttpLoad = false
        RequestManager.getInstance().createService(ApiService::class.java)
                .companyInformationJob(companyId, pageNum, mMap)
                .compose(DefaultTransformer.create())
                .subscribe(CompanyInformationJobSubscriber(this, pageNum, this))
    }

    /**
     * 没有职位时单独显示公司信息。
     */
    fun setCompanyInformationJobData(bean: CompanyInformationJobBean) {
        ImageLoader.loader().load(this, bean.logo, ivCompanyInformationCopyIcon, R.drawable.default_bitmap)
        tvCompanyInformationCopyCompany.text = bean.name
        tvCompanyInformationCopySize.text = bean.companyScale
        tvCompanyInformationCopyNature.text = bean.companyNature
        tvCompanyInformationCopyIndustry.text = bean.industyName
        tvCompanyInformationCopyAdress.text = bean.address
    }
}
