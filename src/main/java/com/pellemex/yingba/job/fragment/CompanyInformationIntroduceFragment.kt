package com.pellemex.yingba.job.fragment

import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.imageloader.ImageLoader
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.BaseFragment
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.job.bean.CompanyImage
import com.pellemex.yingba.job.bean.CompanyInformationIntroduceBean
import kotlinx.android.synthetic.main.job_fragment_companyinformation_introduce.*

/**
 * 公司详情“公司简介”页：公司信息、简介与环境照片，点照片进入大图。
 */
@Route(path = "/company/fm_information_introduce")
class CompanyInformationIntroduceFragment : BaseFragment() {
    // This same list backs the adapter and is passed to the image viewer, so it is refilled in
    // place and never replaced.
    private val mImageList = ArrayList<CompanyImage>()

    override fun bindLayout() = R.layout.job_fragment_companyinformation_introduce

    override fun initView() {
        super.initView()
        rvCompanyIntroduceImage.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The click passes position + 1 as clickNum because the viewer counts from 1.
        rvCompanyIntroduceImage.adapter = CommonAdapter(activity, R.layout.yy_activity_dialog_company_imageitem, mImageList, { holder, t, _, _ ->
            ImageLoader.loader().load(this, t.image, holder.getView<ImageView>(R.id.ivYingyingCompanyRvImage), R.drawable.default_bitmap)
        }, { _, _, position ->
            ARouter.getInstance().build("/see/image").withObject("companyImageList", mImageList).withInt("clickNum", position + 1).navigation()
        })
        // A missing companyId argument loads company 0.
        httpLoad(arguments?.getInt("companyId") ?: 0)
    }

    private fun httpLoad(companyId: Int) {
        RequestManager.getInstance().createService(ApiService::class.java)
                .companyInformationIntroduce(companyId)
                .compose(DefaultTransformer.create())
                .subscribe(object : ApiSubscriber<BaseBean<CompanyInformationIntroduceBean>>(this) {
                    override fun onNext(t: BaseBean<CompanyInformationIntroduceBean>) {
                        // A null data body leaves the page as it is.
                        val bean = t.data ?: return
                        ImageLoader.loader().load(this@CompanyInformationIntroduceFragment, bean.logo, ivCompanyIntroduceIcon, R.drawable.default_bitmap)
                        tvCompanyIntroduceName.text = bean.name
                        // Blank parts are dropped. For example, nature "A", scale null and
                        // industry "B" give "A | B".
                        tvCompanyIntroduceInfo.text = listOf(bean.companyNature, bean.companyScale, bean.industyName).filter { !it.isNullOrBlank() }.joinToString(" | ")
                        tvCompanyIntroduceAdress.text = bean.address
                        tvCompanyIntroduceIntroduction.text = bean.introduction
                        mImageList.clear()
                        mImageList.addAll(bean.companyImageList)
                        rvCompanyIntroduceImage.adapter?.notifyDataSetChanged()
                    }
                })
    }
}
