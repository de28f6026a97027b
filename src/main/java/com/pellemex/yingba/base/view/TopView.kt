/*
 * Title bar that reads its title, right text, right image, background colour and back-area
 * visibility from XML attributes and applies them to the inflated main_view_top views. init
 * inflates the layout, caches the child views, reads the attributes in getValueAttr and then runs
 * setValue. setValue shows or hides each part from the stored fields and installs a default back
 * action. setTitle, setRightTxt and setRightImage update a field and re-run setValue, so the whole
 * bar is applied again on each such change. The listener setters attach caller callbacks to the
 * left area, the right text and the right area.
 */
package com.pellemex.yingba.base.view

import android.content.Context
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.common.extensions.getColorExt
import com.app.common.utils.ActivityStack
import com.pellemex.yingba.R

class TopView(context: Context, attr: AttributeSet) : RelativeLayout(context, attr) {

    private val mRootView: View
    private val mTvTitle: TextView
    private val mViewLeft: View
    private val mViewRight: View
    private val mTvRight: TextView
    private val mIvRight: ImageView

    private var mIsBackGone = false

    private var mIsGoneRightTxt = false

    private var mTitleTxt: String? = null

    private var mRightTxt: String? = null

    private var mRightImage: Int = 0

    @ColorInt
    private var mBackGround: Int? = null

    init {
        View.inflate(context, R.layout.main_view_top, this)
        mRootView = findViewById(R.id.rlRoot)
        mTvTitle = findViewById(R.id.tvTitle)
        mViewLeft = findViewById(R.id.viewParentLeft)
        mViewRight = findViewById(R.id.viewParentRight)
        mTvRight = findViewById(R.id.tvRight)
        mIvRight = findViewById(R.id.ivRight)

        // Must run before setValue, which reads the fields filled here.
        getValueAttr(attr)

        setValue()
    }

    private fun getValueAttr(attr: AttributeSet) {

        val obtain = context.obtainStyledAttributes(attr, R.styleable.TopView)

        // Attributes are read by index into the TopView styleable array, so these indices must
        // match the order in which the attributes are declared there.
        mTitleTxt = obtain.getString(4)

        mRightTxt = obtain.getString(3)

        mRightImage = obtain.getResourceId(2, 0)

        mIsBackGone = obtain.getBoolean(0, false)

        // Falls back to colorPrimary when the attribute is absent. This means mBackGround is never
        // null after this point, and setValue always paints a background.
        mBackGround = obtain.getColor(
            1, context.getColorExt(R.color.colorPrimary)
        )

        // The TypedArray must not be read after it is recycled.
        obtain.recycle()
    }

    private fun setValue() {

        mBackGround?.run {
            mRootView.setBackgroundColor(this)
        }

        mViewLeft.visibility = if (mIsBackGone) View.GONE else View.VISIBLE

        // Null or blank text hides the view instead of showing an empty label. The title below
        // follows the same rule.
        if (mRightTxt.isNullOrBlank()) {
            mTvRight.visibility = View.GONE
        } else {
            mTvRight.visibility = View.VISIBLE
            mTvRight.text = mRightTxt
        }

        // 0 is the default passed to getResourceId when no image attribute is set, so it hides the
        // image.
        if (mRightImage == 0) {
            mIvRight.visibility = View.GONE
        } else {
            mIvRight.visibility = View.VISIBLE
            mIvRight.setImageResource(mRightImage)
        }

        if (mTitleTxt.isNullOrBlank()) {
            mTvTitle.visibility = View.GONE
        } else {
            mTvTitle.visibility = View.VISIBLE
            mTvTitle.text = mTitleTxt
        }

        // Default back action: calls onBackPressed on the activity that ActivityStack reports as
        // top, and skips it when that activity is already finishing. A later setBackClickListener
        // call replaces it.
        setBackClickListener {
            ActivityStack.top()?.run {
                if (!isFinishing) {
                    onBackPressed()
                }
            }
        }
    }


    /**
     * 设置点击事件
     * @param onBack 返回键事件
     * @param onRightTxt 右边文字事件
     * @param mViewRight 右边图标事件
     */
    fun setCallBack(
        onBack: (View) -> Unit,
        onRightTxt: (View) -> Unit,
        mViewRight: (View) -> Unit
    ) {
        setBackClickListener(onBack)

        setRightTxtClickListener(onRightTxt)

        setRightImageClickListener(mViewRight)
    }

    /**
     * 设置返回键事件
     * @param onBack 返回键事件
     */
    fun setBackClickListener(onBack: (View) -> Unit) {
        mViewLeft.setOnClickListener(onBack)
    }

    /**
     * 设置文字右边
     * @param onRight 右边文字事件
     */
    fun setRightTxtClickListener(onRight: (View) -> Unit) {
        mTvRight.setOnClickListener(onRight)
        // 页面从外部点击 tvTopRightTxt / tvTopViewRightTxt 来关闭右侧菜单
        findViewById<View>(R.id.tvTopRightTxt).setOnClickListener(onRight)
        findViewById<View>(R.id.tvTopViewRightTxt).setOnClickListener(onRight)
    }

    /**
     * 设置图片右边
     * @param onRight 右边图片事件
     */
    fun setRightImageClickListener(onRight: (View) -> Unit) {
        // Listens on the right parent area rather than on mIvRight itself.
        mViewRight.setOnClickListener(onRight)
    }

    /**
     * 设置标题
     * @param title 标题
     */
    fun setTitle(title: String) {
        mTitleTxt = title
        setValue()
    }

    /**
     * 设置右边文字
     * @param right 右边文字信息
     */
    fun setRightTxt(right: String?) {
        mRightTxt = right
        setValue()
    }

    /**
     * 设置隐藏右边文字
     */
    fun setIsGoneRightTxt(isGoneRightTxt: Boolean) {
        mIsGoneRightTxt = isGoneRightTxt
        // Only toggles visibility here. Unlike setTitle, setRightTxt and setRightImage, it does
        // not re-run setValue.
        mTvRight.visibility = if (mIsGoneRightTxt) View.GONE else View.VISIBLE
    }

    /**
     * 设置右边图标
     */
    fun setRightImage(right: Int) {
        mRightImage = right
        setValue()
    }

}
