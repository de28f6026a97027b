/*
 * Shows a company profile, loaded from the network by id, in a full-width popup that can be
 * dragged down to close. The constructor inflates the layout, shows the progress bar, hides the
 * content and starts httpLoad. Its onNext callback passes the data to setCompanyData, which fills
 * the views and reveals the content. The three touch listeners share mPointPosition and record.
 * The scroll view and the job-information area call setIntercept on the rlYingyingCompany card
 * when a downward drag begins. The card's own listener moves the card through its top margin and,
 * on release, either dismisses the popup or snaps the card back to defaultTop.
 */
package com.pellemex.yingba.base.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.app.common.adapter.CommonAdapter
import com.app.common.imageloader.CacheType
import com.app.common.imageloader.ImageLoader
import com.pellemex.yingba.R
import com.pellemex.yingba.base.BaseBean
import com.pellemex.yingba.base.api.ApiService
import com.pellemex.yingba.base.api.ApiSubscriber
import com.pellemex.yingba.base.api.DefaultTransformer
import com.pellemex.yingba.base.api.RequestManager
import com.pellemex.yingba.job.bean.CompanyImage
import com.pellemex.yingba.job.bean.CompanyInformationIntroduceBean

import io.reactivex.disposables.Disposable

@SuppressLint("ClickableViewAccessibility")
class PopupWindowYYCompany(activity: Activity, companyId: Int) : PopupWindow(activity) {
    private var mActivity: Activity = activity
    private var mPointPosition = Point()
    /**
     * The time is cut to Int, but the listeners only use the difference between two such values,
     * and Int subtraction wraps the same way, so short intervals still come out right.
     */
    private var record = arrayOf(0, 0) // 0 纪录按下的y坐标,1 纪录按下的时间
    /**
     * Assigned only in onNext when data is non-null; the logo and image click handlers that read
     * it are attached only after that assignment.
     */
    private lateinit var mCompanyInformationIntroduceBean: CompanyInformationIntroduceBean
    private var mMenuView: View
    /**
     * Taken right after inflation, before the popup is shown or laid out; ACTION_UP restores the
     * card's topMargin to this value when a drag does not close the popup.
     */
    private var defaultTop: Int
    /**
     * Called once from init; the request result decides whether the content ever becomes visible.
     */
    fun httpLoad(activity: Activity, companyId: Int) {
        RequestManager.getInstance().createService(ApiService::class.java)
                .companyInformationIntroduce(companyId)
                .compose(DefaultTransformer.create<BaseBean<CompanyInformationIntroduceBean>>())
                .subscribe(object : ApiSubscriber<BaseBean<CompanyInformationIntroduceBean>>(activity) {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                    }
                    // On failure only the spinner is hidden, so llYingyingCompanyAll stays GONE
                    // and the popup shows no content.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mMenuView.findViewById<ProgressBar>(R.id.pbYingyingCompany).visibility = View.GONE
                    }
                    // A response with null data also hides the spinner but leaves the content
                    // hidden.
                    override fun onNext(t: BaseBean<CompanyInformationIntroduceBean>) {
                        mMenuView.findViewById<ProgressBar>(R.id.pbYingyingCompany).visibility = View.GONE
                        t.data?.let {
                            mCompanyInformationIntroduceBean = it
                            setCompanyData(activity, mCompanyInformationIntroduceBean)
                        }
                    }
                })
    }
    private fun setCompanyData(activity: Activity,companyBean: CompanyInformationIntroduceBean) {
        ImageLoader.loader().load(activity, companyBean.logo, mMenuView.findViewById<ImageView>(R.id.ivYingyingCompanyIcon), R.drawable.default_head, null, false, 0f, CacheType.all, false)
        mMenuView.findViewById<TextView>(R.id.tvYingyingCompanyCompanyName).text = companyBean.name
        // The nature label is hidden when the value is null or blank, and shown again otherwise.
        if (companyBean.companyNature.isNullOrBlank()) mMenuView.findViewById<TextView>(R.id.tvYingyingCompanyNature).visibility = View.GONE
        else mMenuView.findViewById<TextView>(R.id.tvYingyingCompanyNature).visibility = View.VISIBLE
        mMenuView.findViewById<TextView>(R.id.tvYingyingCompanyNature).text = companyBean.companyNature
        mMenuView.findViewById<TextView>(R.id.tvYingyingCompanyCompanySize).text = companyBean.companyScale
        mMenuView.findViewById<TextView>(R.id.tvYingyingCompanyIndustry).text = companyBean.industyName
        mMenuView.findViewById<TextView>(R.id.tvYingyingCompanyAdress).text = companyBean.address
        mMenuView.findViewById<TextView>(R.id.tvYingyingCompanyIntroduction).text = companyBean.introduction
        mMenuView.findViewById<LinearLayout>(R.id.llYingyingCompanyJobInformation).setOnClickListener {
        }

        // Opens the image viewer with a one-item list holding only the logo, so clickNum is 1.
        mMenuView.findViewById<ImageView>(R.id.ivYingyingCompanyIcon).setOnClickListener {
            val companyImageList = arrayListOf<CompanyImage>()
            companyImageList.add(CompanyImage(0,mCompanyInformationIntroduceBean.logo))
            ARouter.getInstance().build("/see/image").withObject("companyImageList", companyImageList).withInt("clickNum", 1).navigation()
        }
        // Both null and empty lists take the else branch.
        if (!companyBean.companyImageList.isNullOrEmpty()) {
            val imageManager = LinearLayoutManager(activity)
            imageManager.orientation = LinearLayoutManager.HORIZONTAL
            // The click callback sends the whole list and a 1-based clickNum, for example the
            // third image (position 2) sends 3.
            mMenuView.findViewById<RecyclerView>(R.id.rvYingyingCompany).adapter = CommonAdapter(activity, R.layout.yy_activity_dialog_company_imageitem, companyBean.companyImageList,

                    { RateViewHolder, item, _, _ ->
                        ImageLoader.loader().load(activity, item.image, RateViewHolder.getView(R.id.ivYingyingCompanyRvImage) as ImageView, R.drawable.default_bitmap, null, false, 0f, CacheType.all, false)
                    },
                    { _, _, position ->
                        ARouter.getInstance().build("/see/image").withObject("companyImageList", mCompanyInformationIntroduceBean.companyImageList).withInt("clickNum", position + 1).navigation()
                    })
            mMenuView.findViewById<RecyclerView>(R.id.rvYingyingCompany).layoutManager = imageManager
        } else {
            // Without images the whole image section is collapsed instead of showing an empty
            // list.
            mMenuView.findViewById<LinearLayout>(R.id.llYingyingCompanyImage).visibility = View.GONE
        }
        // Reveals the content only after every field is filled.
        mMenuView.findViewById<ProgressBar>(R.id.pbYingyingCompany).visibility = View.GONE
        mMenuView.findViewById<LinearLayout>(R.id.llYingyingCompanyAll).visibility = View.VISIBLE
    }

    init {
        this.mActivity = activity
        mMenuView = LayoutInflater.from(activity).inflate(R.layout.yy_activity_main_companydialog, null)
        mMenuView.findViewById<ProgressBar>(R.id.pbYingyingCompany).visibility = View.VISIBLE
        mMenuView.findViewById<LinearLayout>(R.id.llYingyingCompanyAll).visibility = View.GONE
        // Read before layout, so this is the card's top at inflation time, not its on-screen
        // position.
        defaultTop = (mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingCompany)).top
        httpLoad(activity, companyId)
        mMenuView.findViewById<ImageView>(R.id.ivYingyingCompanyClose).setOnClickListener { this.dismiss() }
        // Returns true for every event, so the card consumes the whole gesture it receives.
        mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingCompany).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mPointPosition.y = event.rawY.toInt()
                    record[0] = event.rawY.toInt()
                    record[1] = System.currentTimeMillis().toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    // This simplifies to the current rawY, so currY - mPointPosition.y is the
                    // movement since the previous event.
                    val currY = mPointPosition.y + (event.rawY.toInt() - mPointPosition.y)
                    val layoutParams = view?.layoutParams as RelativeLayout.LayoutParams
                    // Adds that movement to the current top, for example top 100, previous rawY
                    // 500, now 530 gives topMargin 130.
                    layoutParams.topMargin = view.top + (currY - mPointPosition.y)
                    view.layoutParams = layoutParams
                    // Updating the reference point makes each MOVE add only its own step, not the
                    // total since the press.
                    mPointPosition.y = event.rawY.toInt()
                }
                MotionEvent.ACTION_UP -> {
                    // A quick downward release closes the popup whatever the distance, for example
                    // a press at 400 released at 420 after 300 ms dismisses.
                    if (System.currentTimeMillis().toInt() - record[1] < 500 && event.rawY.toInt() > record[0]) {
                        this.dismiss()
                    } else {
                        // A slower release closes only after more than 200 px of downward travel;
                        // otherwise the card returns to defaultTop.
                        if (event.rawY.toInt() - record[0] > 200) {
                            this.dismiss()
                        } else {
                            val layoutParams = view?.layoutParams as RelativeLayout.LayoutParams
                            layoutParams.topMargin = defaultTop
                            view.layoutParams = layoutParams
                        }
                    }
                    mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingCompany).setIntercept(false)//执行完滑动事件时认为滑动结束，拦截置false
                }
            }
            mMenuView.findViewById<RelativeLayout>(R.id.rlYingyingCompanyAll).invalidate()//在滑动过程中强制布局重绘
            true
        }


        // Returns false, so the ScrollView still handles scrolling itself. A downward move while
        // scrollY is 0 or less, meaning the content is at its top, sets the flag true; any upward
        // move sets it false. It also resets the shared record and mPointPosition on each press.
        mMenuView.findViewById<ScrollView>(R.id.svYingyingCompany).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mPointPosition.y = event.rawY.toInt()
                    record[0] = event.rawY.toInt()
                    record[1] = System.currentTimeMillis().toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    if (event.rawY > record[0]) {
                        if (view.scrollY <= 0) {
                            mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingCompany).setIntercept(true)
                        }
                    } else {
                        mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingCompany).setIntercept(false)
                    }
                }
            }
            false
        }


        // Same logic as the scroll view listener. Here view.scrollY is this layout's own scroll
        // offset, normally 0, so a downward move here normally sets the flag.
        mMenuView.findViewById<LinearLayout>(R.id.llYingyingCompanyJobInformation).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mPointPosition.y = event.rawY.toInt()
                    record[0] = event.rawY.toInt()
                    record[1] = System.currentTimeMillis().toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    if (event.rawY > record[0]) {
                        if (view.scrollY <= 0) {
                            mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingCompany).setIntercept(true)
                        }
                    } else {
                        mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingCompany).setIntercept(false)
                    }
                }
            }
            false
        }
        //设置弹出窗体的View
        this.contentView = mMenuView
        //设置弹出窗体的宽
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The height follows the content, so the popup is only as tall as the inflated layout.
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置弹出窗体可点
        this.isFocusable = true
        //设置弹出窗体动画效果
        this.animationStyle = R.style.AnimTranslateBottom
        //实例化一个ColorDrawable颜色为透明
        val dw = ColorDrawable(0)
        this.setBackgroundDrawable(dw)
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener { v, event ->

            val height = (mMenuView.findViewById<MyRelativeLayout>(R.id.rlYingyingCompany)).top
            // event.y is relative to mMenuView, so a release above the card's top, in the area
            // over the card, dismisses. The listener returns true, so the root view consumes every
            // event that reaches it.
            val y = event.y
            if (event.action == MotionEvent.ACTION_UP && y < height) {
                this.dismiss()
            }
            true
        }

    }

}
