/*
 * Builds a search screen that shows a banner, a two-column grid of hot job names, and a list of
 * industries, each holding a three-column grid of companies. Loading is a chain: the industry
 * request, on success, starts the hot-job request, which in turn starts the banner request. The
 * scroll view is revealed only when the banner request succeeds, so an error at any step stops the
 * chain, leaves the content hidden and only ends the refresh spinner. Pull-to-refresh reruns the
 * whole chain, and the filter dropdown sets the label that is passed to the job search page.
 */
package com.pellemex.yingba.yingying.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.extensions.getScreenWidth
import com.app.common.extensions.setMarginExt
import com.app.common.extensions.setOnClickExtNoFast
import com.app.common.imageloader.ImageLoader
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.BaseActivity
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.base.data.InfoData
import com.pellemex.yingba.base.utils.HiddenAndShowAnimUtils
import com.pellemex.yingba.base.utils.PopupTipsUtils
import com.pellemex.yingba.base.utils.TimeConversion
import com.pellemex.yingba.job.bean.JobBannerListBean
import com.pellemex.yingba.main.activity.AdvWebViewActivity
import com.pellemex.yingba.main.utils.OpenMallApp
import com.pellemex.yingba.yingying.bean.YingyingSearch
import com.pellemex.yingba.yingying.bean.YingyingSearchBean
import com.pellemex.yingba.yingying.bean.YingyingSearchHotJob
import com.pellemex.yingba.yingying.bean.YingyingSearchHotJobBean

import kotlinx.android.synthetic.main.yy_activity_search.*

import org.jetbrains.anko.startActivity

@Route(path = "/yy/search")
class YingyingSearchActivity : BaseActivity() {
    /**
     * Backing list for the industry adapter; responses clear and refill it in place, so the
     * adapter keeps the same list object.
     */
    val mList = kotlin.collections.ArrayList<YingyingSearch>()
    private val mHotJobList = kotlin.collections.ArrayList<YingyingSearchHotJob>()
    /**
     * Starts as an empty bean and is replaced only by a banner response that carries data, so
     * setBannerImage reads the last good result.
     */
    private var mBannerImageUrl = JobBannerListBean()

    /**
     * Holds only the most recently created manager: it is first the two-column hot-job grid, then
     * is overwritten with a new three-column grid on every industry row bind.
     */
    lateinit var mGridLayoutManager: GridLayoutManager
    private lateinit var mAdapter: CommonAdapter<YingyingSearch>
    private lateinit var mHotJobAdapter: CommonAdapter<YingyingSearchHotJob>


    override fun bindLayout(): Int = R.layout.yy_activity_search

    override fun initView() {
        super.initView()
        val screenWidth = getScreenWidth()
        // The banner height is half the screen width, giving a 2:1 frame; for example, a 1080 px
        // wide screen gives a 540 px banner.
        bannerYingyingSearch.layoutParams.height = screenWidth / 2
        nsvYingyingSearch.visibility = View.GONE
        srlYingyingSearch.isRefreshing = true
        // httpLoad's success handler calls mAdapter.notifyDataSetChanged, so initAdapter must have
        // assigned the adapters before any response is delivered.
        httpLoad()
        initAdapter()
    }

    override fun initListener() {
        super.initListener()
        ivYingyingSearchBack.setOnClickExtNoFast {
            finish()
        }
        srlYingyingSearch.setOnRefreshListener {
            httpLoad()
        }
        llYingyingSearchSelect.setOnClickExtNoFast {

            // The dropdown card is placed at the left and bottom edges of
            // llYingyingSearchSearchAll, so it opens just under that row.
            cvYingyingSearchSelectBottom.setMarginExt(llYingyingSearchSearchAll.left, llYingyingSearchSearchAll.bottom)
            // The overlay's visibility is decided from the card's state before the toggle: a
            // hidden card means it is about to open, so the overlay is shown with it.
            rlYingyingSearchSelectBottomPage.visibility = if (!cvYingyingSearchSelectBottom.isShown) {
                View.VISIBLE
            } else {
                View.GONE
            }


            val instance: HiddenAndShowAnimUtils = HiddenAndShowAnimUtils.newInstance(
                this,
                cvYingyingSearchSelectBottom,
                ivYingyingSearchSelectIcon, 90
            )
            instance.toggle()
        }
        tvYingyingSearchSelectOne.setOnClickExtNoFast {
            tvYingyingSearchSelectText.text = "全部"
            // Clicking the selector again after setting the label reuses its toggle to close the
            // dropdown and overlay.
            llYingyingSearchSelect.performClick()
        }
        tvYingyingSearchSelectTwo.setOnClickExtNoFast {
            tvYingyingSearchSelectText.text = "公司"
            llYingyingSearchSelect.performClick()
        }
        tvYingyingSearchSelectThree.setOnClickExtNoFast {
            tvYingyingSearchSelectText.text = "实习"
            llYingyingSearchSelect.performClick()
        }
        // A tap on the overlay outside the card closes the dropdown without changing the label.
        rlYingyingSearchSelectBottomPage.setOnClickExtNoFast {
            llYingyingSearchSelect.performClick()
        }
        llYingyingSearchSearch.setOnClickExtNoFast {
            // The job search page receives the label text exactly as displayed, one of the three
            // option strings.
            ARouter.getInstance().build("/job/search")
                .withString("leftSelect", tvYingyingSearchSelectText.text.toString())
                .navigation()

        }
    }

    private fun initAdapter() {

        mGridLayoutManager = GridLayoutManager(this, 2)//参数是（上下文，每行的Item数量）
        rvYingyingSearchHotJob.layoutManager = mGridLayoutManager
        // Each hot-job cell shows its content text, and a tap opens the next search page with that
        // text as the industry name.
        mHotJobAdapter = CommonAdapter(
            this,
            R.layout.yy_activity_search_hotjobitem,
            mHotJobList,
            { holder, t, pos, payloads ->
                holder.setText(R.id.tvYingyingSearchHotJobRv, t.content)
            },
            { view, holder, position ->
                ARouter.getInstance().build("/job/search/next").withString(
                    "industryName",
                    mHotJobList[position].content
                ).navigation()
            }
        )
        rvYingyingSearchHotJob.adapter = mHotJobAdapter


        rvYingyingSearchContent.layoutManager = LinearLayoutManager(this)
        // Nested scrolling is turned off so the list scrolls inside the outer scroll view instead
        // of on its own.
        rvYingyingSearchContent.isNestedScrollingEnabled = false
        mAdapter = CommonAdapter(
            this,
            R.layout.yy_activity_search_contentitem,
            mList,
            { holder, t, pos, payloads ->
                ImageLoader.loader().load(
                    this,
                    t.icon,
                    holder.getView(R.id.ivYingyingSearchContentRvIcon) as ImageView,
                    R.drawable.default_bitmap,
                    null,
                    false
                )
                holder.setText(
                    R.id.tvYingyingSearchContentRvMenu,
                    t.industyName
                )//行业名称
                // The divider is shown only when the industry has a company list; a null list
                // hides it.
                holder.getView(R.id.viewYingyingSearchContent).visibility =
                    if (t.companyDtos != null) View.VISIBLE else View.GONE
                // The click handler captures the position from bind time, so it reads mList at the
                // index the row was last bound to.
                holder.getView(R.id.llYingyingSearchContentRvMore).setOnClickExtNoFast {
                    ARouter.getInstance().build("/yy/search/searchjob")
                        .withInt("industyId", mList[pos].industyId)
                        .withString("industyName", mList[pos].industyName).navigation()
                }
                // A new grid manager and inner adapter are built on every bind, so a recycled row
                // always shows the companies of the industry now bound to it.
                mGridLayoutManager = GridLayoutManager(this, 3)//参数是（上下文，每行的Item数量）
                (holder.getView(R.id.rvYingyingSearchContentRv) as RecyclerView).layoutManager =
                    mGridLayoutManager
                (holder.getView(R.id.rvYingyingSearchContentRv) as RecyclerView).isNestedScrollingEnabled =
                    false//禁止滑动
                (holder.getView(R.id.rvYingyingSearchContentRv) as RecyclerView).adapter =
                    CommonAdapter(this,
                        R.layout.yy_activity_search_contentitem_item,
                        t.companyDtos,
                        { holder, t, pos, payloads ->

                            ImageLoader.loader().load(
                                this,
                                t.cover ?: t.logo,
                                holder.getView(R.id.ivYingyingSearchContentRvRvIcon) as ImageView,
                                R.drawable.default_bitmap
                            )

                            // The short name is preferred; the full name is used only when the
                            // short name is null, and the image likewise falls back from cover to
                            // logo.
                            holder.setText(
                                R.id.tvYingyingRvContentRvRvCompanyName,
                                t.referred ?: t.name
                            )

                            holder.setText(
                                R.id.tvYingyingRvContentRvRvTime,
                                TimeConversion.getDateToStringMonth(t.jobPublishTime)
                            )
                        }, { view, holder, position ->
                            PopupTipsUtils.isSignIn(this) {
                                // A non-null video intro opens the company page with isVideo set
                                // to 1; otherwise it is set to 0.
                                if (t.companyDtos[position].videoIntro != null) {
                                    ARouter.getInstance().build("/company/information")
                                        .withInt("companyId", t.companyDtos[position].id)
                                        .withInt("isVideo", 1).navigation()
                                } else {
                                    ARouter.getInstance().build("/company/information")
                                        .withInt("companyId", t.companyDtos[position].id)
                                        .withInt("isVideo", 0).navigation()
                                }
                            }
                        }
                    )
            })
        rvYingyingSearchContent.adapter = mAdapter
    }


    private fun httpLoad() {
        // Industries are requested for the current city id held in InfoData.
        RequestManager.getInstance().createService(ApiService::class.java).yySearch(InfoData.cityLocalId)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<YingyingSearchBean>>(this) {
                override fun onNext(t: BaseBean<YingyingSearchBean>) {
                    srlYingyingSearch.isRefreshing = false
                    // A response without data leaves the previous list in place, but the chain
                    // still moves on to the hot-job request.
                    t.data?.let {
                        mList.clear()
                        mList.addAll(it.industyDtos)
                    }
                    // The next request starts before the list is redrawn; the banner request only
                    // follows from the hot-job request's success.
                    hotJobHttpLoad()
                    mAdapter.notifyDataSetChanged()
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    srlYingyingSearch.isRefreshing = false
                }
            })
    }


    private fun hotJobHttpLoad() {
        RequestManager.getInstance().createService(ApiService::class.java).yySearchHotJob(1)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<YingyingSearchHotJobBean>>(this) {
                override fun onNext(t: BaseBean<YingyingSearchHotJobBean>) {
                    srlYingyingSearch.isRefreshing = false
                    // As with industries, null data keeps the old hot-job list and the chain still
                    // continues to the banner request.
                    t.data?.let {
                        mHotJobList.clear()
                        mHotJobList.addAll(it.list)
                    }
                    bannerHttpLoad()
                    mHotJobAdapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    srlYingyingSearch.isRefreshing = false
                }
            })
    }


    private fun bannerHttpLoad() {
        RequestManager.getInstance().createService(ApiService::class.java).jobBanner(0, 2)
            .compose(DefaultTransformer.create())
            .subscribe(object : ApiSubscriber<BaseBean<JobBannerListBean>>(this) {
                override fun onNext(t: BaseBean<JobBannerListBean>) {
                    srlYingyingSearch.isRefreshing = false
                    // This is the only place the scroll view is made visible, and it happens even
                    // when the banner data is null.
                    nsvYingyingSearch.visibility = View.VISIBLE
                    t.data?.let {
                        mBannerImageUrl = it
                    }
                    // The adapter, data and click delegate are registered again on every
                    // successful load.
                    setBannerImage()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    srlYingyingSearch.isRefreshing = false
                }
            })
    }

    private fun setBannerImage() {
        // The adapter reads from mBannerImageUrl at display time instead of using the model
        // argument, so it shows whatever banner list was last stored.
        bannerYingyingSearch.setAdapter { banner, itemView, model, position ->
            ImageLoader.loader()
                .load(this, mBannerImageUrl.bannerList!![position].imgUrl, itemView as ImageView)
        }
        bannerYingyingSearch.setData(mBannerImageUrl.bannerList, null)
        bannerYingyingSearch.setDelegate { banner, itemView, model, i ->
            val appLink: String = mBannerImageUrl.bannerList?.get(i)?.appLink ?: ""
            val link: String = mBannerImageUrl.bannerList?.get(i)?.href ?: ""
            // An app link is tried first; if opening it throws, the web link is used as a
            // fallback.
            if (!appLink.isBlank()) {
                try {
                    OpenMallApp.open(App.getInstance(), appLink)
                } catch (e: Exception) {
                    toWebViewPage(link)
                }

            } else {
                // With no app link, the web link is opened directly.
                toWebViewPage(link)
            }
        }
    }

    private fun toWebViewPage(link: String) {
        // A blank link does nothing, so a banner with neither an app link nor a web link ignores
        // taps.
        if (!link.isBlank()) {
            // Started from this activity, so the new page joins the current task.
            startActivity<AdvWebViewActivity>(
                "url" to link
            )
        }
    }
}
