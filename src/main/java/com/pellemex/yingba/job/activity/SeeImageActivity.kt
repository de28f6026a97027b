package com.pellemex.yingba.job.activity

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.imageloader.ImageLoader
import com.app.common.json.GsonConvert
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.job.bean.CompanyImage
import kotlinx.android.synthetic.main.job_activity_see_image.*

/**
 * 查看大图：companyImageList 里的图片左右滑动，从第 clickNum 张（从 1 数）开始，点一下关闭。
 */
@Route(path = "/see/image")
class SeeImageActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.job_activity_see_image

    override fun initView() {
        super.initView()
        // A null parse result falls back to an empty list, so the pager shows no pages and does
        // not throw.
        val list = GsonConvert.jsonToBean<List<CompanyImage>?>(intent.getStringExtra("companyImageList"), List::class.java, CompanyImage::class.java) ?: emptyList()
        vpSeeImage.adapter = object : PagerAdapter() {
            override fun getCount(): Int = list.size

            // Each page object is its own ImageView, so an identity check is enough.
            override fun isViewFromObject(view: View, any: Any): Boolean = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(this@SeeImageActivity)
                ImageLoader.loader().load(this@SeeImageActivity, list[position].image, imageView)
                imageView.setOnClickListener { finish() }
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
        // clickNum counts from 1, so 3 opens page 2. A missing extra defaults to 1, which opens
        // the first image.
        vpSeeImage.currentItem = intent.getIntExtra("clickNum", 1) - 1
    }
}
