/*
 * Supplies three item view delegates that render a mixed list of HotJob items, and each delegate
 * claims items by the value of their type field. Type 2 gets an image banner, type 1 a category
 * row with an icon and a name, and type 0 a job posting card. The adapter that holds these
 * delegates uses isForViewType to pick the layout for a row, then calls convert to bind the item's
 * data to its views. The type 2 and type 1 delegates cast the HotJob to a specific subclass, so
 * each type value must come paired with that subclass.
 */
package com.pellemex.yingba.job.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.app.common.adapter.util.ItemViewDelegate
import com.app.common.adapter.util.ViewHolder
import com.app.common.extensions.dp2px
import com.app.common.extensions.setPaddingExt
import com.app.common.imageloader.ImageLoader
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.data.AppInfoData
import com.pellemex.yingba.job.bean.HotJob
import com.pellemex.yingba.job.bean.JobBannerListBean
import com.pellemex.yingba.job.bean.JobTitleBean
import com.pellemex.yingba.main.activity.AdvWebViewActivity
import com.pellemex.yingba.main.utils.OpenMallApp

import org.jetbrains.anko.internals.AnkoInternals

class JobAdapter {

    //首部栏目列表
    class TypeOne : ItemViewDelegate<HotJob> {

        override fun getItemViewLayoutId(): Int {
            return R.layout.job_fragment_main_itemone
        }

        override fun isForViewType(item: HotJob, position: Int): Boolean {
            return item.type == 2
        }

        override fun convert(
            holder: ViewHolder,
            t: HotJob,
            position: Int,
            payloads: List<Any>?
        ) {
            // Items with type 2 must be JobBannerListBean instances; any other subclass makes this
            // cast throw ClassCastException.
            t as JobBannerListBean
            val bannerList = t.bannerList
            (holder.getView(R.id.bannerJobRvOne) as BGABanner).let {
                // The banner height is half of the width stored in AppInfoData, which gives a 2:1
                // shape; for example, a width of 1080 px gives a height of 540 px.
                it.layoutParams.height = AppInfoData.width / 2
                // Each banner page loads its image from the bannerList entry at that page's
                // position, into the page's ImageView.
                it.setAdapter { _, itemView: View?, _, position: Int ->
                    run {
                        ImageLoader.loader().load(
                            App.instance,
                            bannerList!![position].imgUrl,
                            itemView as ImageView
                        )
                    }
                }
                it.setData(t.bannerList, null)
                // A tap first tries the entry's appLink through OpenMallApp. If appLink is blank,
                // or opening it throws, the tap falls back to the web page at href. A missing
                // entry or field becomes an empty string, so it ends in the no-op branch of
                // toWebViewPage.
                it.setDelegate { _, _, _, i ->
                    val appLink = bannerList?.get(i)?.appLink ?: ""
                    val link = bannerList?.get(i)?.href ?: ""
                    //判断是否有小程序链接
                    if (appLink.isNotBlank()) {
                        try {
                            //打开小程序跳转页面
                            OpenMallApp.open(App.instance, appLink)
                        } catch (e: Exception) {
                            //跳转H5界面
                            toWebViewPage(it.context, link)
                        }
                    } else {
                        //跳转H5界面
                        toWebViewPage(it.context, link)
                    }
                }
            }
        }

        private fun toWebViewPage(context: Context, link: String) {
            // Blank links are ignored, so a banner without an href does nothing when tapped.
            // Started from the banner's activity, so the new page joins the current task.
            if (link.isNotBlank()) {
                AnkoInternals.internalStartActivity(
                    context, AdvWebViewActivity::class.java, arrayOf(
                        "url" to link
                    )
                )
            }
        }

    }

    //中首部栏目双列二列表(职业)
    class TypeTwo : ItemViewDelegate<HotJob> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.job_fragment_main_itemtwo
        }

        override fun isForViewType(item: HotJob, position: Int): Boolean {
            return item.type == 1
        }

        override fun convert(
            holder: ViewHolder,
            t: HotJob,
            position: Int,
            payloads: List<Any>?
        ) {
            // Only the last row of a group gets 8dp of bottom padding. Every other row is set back
            // to 0 because views are recycled.
            holder.getView(R.id.rootView)
                .setPaddingExt(bottom = if (t.isLast) App.instance.dp2px(8) else 0)
            // The divider is hidden only at adapter position 1 and shown at every other position,
            // which also restores it on recycled views.
            holder.getView(R.id.viewJobRvTwo).visibility = if (position == 1) View.GONE else View.VISIBLE
            // Items with type 1 must be JobTitleBean instances, or this cast throws.
            t as JobTitleBean
            // The default_bitmap drawable is passed as the fallback image for the icon.
            ImageLoader.loader().load(
                App.instance,
                t.icon,
                holder.getView(R.id.ivJobRvTwoIcon) as ImageView,
                R.drawable.default_bitmap,
                null,
                false
            )
            holder.setText(R.id.tvJobRvTwoMenu, t.industryName)
        }
    }

    //中间内容类型（招聘职位列表）
    class TypeThree : ItemViewDelegate<HotJob> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.job_fragment_main_itemthree
        }

        override fun isForViewType(item: HotJob, position: Int): Boolean {
            return item.type == 0
        }

        override fun convert(
            holder: ViewHolder,
            t: HotJob,
            position: Int,
            payloads: List<Any>?
        ) {
            holder.getView(R.id.rootView)
                .setPaddingExt(bottom = if (t.isLast) App.instance.dp2px(8) else 0)
            // This delegate reads the logo and text fields directly from HotJob without casting,
            // so any type 0 item can be bound here.
            ImageLoader.loader().load(
                App.instance, t.logo, holder.getView(R.id.ivJobRvThreeIcon) as ImageView, R.drawable.default_bitmap
            )
            holder.setText(R.id.tvJobRvThreeJobName, t.jobName)
            holder.setText(R.id.tvJobRvThreeCompanyName, t.companyName)
            holder.setText(R.id.tvJobRvThreeSalary, t.salary)
            holder.setText(R.id.tvJobRvThreeCreateTime, t.jobCreateTimeFormat)
        }

    }


}
