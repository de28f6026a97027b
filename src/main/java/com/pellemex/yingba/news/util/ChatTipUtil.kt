/*
 * Shows a horizontal row of text menu items in a PopupWindow, with a small triangle pointing at
 * the screen point of a touch event. showPopup stores the anchor, menus, listener and raw touch
 * coordinates, has createPopup build the window once, shifts the triangle sideways when the touch
 * is near a screen edge, then showTipMenu places the window relative to the screen center.
 * createPopup measures the item row and the triangle to fix the window size. Each item gets a
 * lazily built StateListDrawable that rounds only the outer corners of the row. Tapping an item
 * reports its index and text to the listener and dismisses the window.
 */
package com.pellemex.yingba.news.util

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.app.common.extensions.dp2px
import com.app.common.extensions.dp2pxFI
import com.app.common.extensions.screenHeightExt
import com.app.common.extensions.screenWidthExt

/**
 * cornerPosition chooses whether the triangle sits above (CORNER_POSITION_TOP) or below
 * (CORNER_POSITION_BOTTOM) the item row; any other value matches no branch in createPopup or
 * showTipMenu, so nothing is added to the content and nothing is shown.
 */
class  ChatTipUtil(val context: Context,val cornerPosition:Int = CORNER_POSITION_BOTTOM){

    /**
     * Set by every showPopup call before showTipMenu reads it as the view passed to
     * showAtLocation.
     */
    private lateinit var anchorView: View
    /**
     * Indicator and window sizes are measured in createPopup and kept once non-zero; showPopup and
     * showTipMenu read them for placement.
     */
    private var indicatorHeight = 0
    private var indicatorWidth = 0
    private var popupMenuListener: ((Int, String) -> Unit)? = null
    private var popupWindow: PopupWindow? = null
    private var popupWindowHeight = 0
    private var popupWindowWidth = 0
    /**
     * Screen coordinates of the triggering touch, copied from MotionEvent.rawX and rawY.
     */
    private var rawX = 0f
    private var rawY = 0f
    /**
     * One ColorStateList shared by every item; rebuilt by refreshTextColorStateList and created in
     * createPopup if still null.
     */
    private var textColorStateList: ColorStateList? = null

    companion object {
        /**
         * 指示三角形的的安放位置为上方
         */
        const val CORNER_POSITION_TOP = 0
        /**
         * 指示三角形的的安放位置为下方
         */
        const val CORNER_POSITION_BOTTOM = 1
    }

    private val DEFAULT_NORMAL_BACKGROUND_COLOR = -0x34000000 //默认背景色
    private val DEFAULT_PRESSED_BACKGROUND_COLOR = -0x18888889 //默认点击背景色
    private val DEFAULT_DIVIDER_COLOR = -0x65000001//默认分割线颜色
    private val DEFAULT_NORMAL_TEXT_COLOR = -0x1 //默认正常时文字颜色
    private val DEFAULT_PRESSED_TEXT_COLOR = -0x1 //默认点击时文字颜色
    private val DEFAULT_TEXT_SIZE_DP = 12.0f //默认字体大小
    private val DEFAULT_TEXT_PADDING_LEFT_DP = 12 //左边间距
    private val DEFAULT_TEXT_PADDING_TOP_DP = 8  //上边间距
    private val DEFAULT_TEXT_PADDING_RIGHT_DP = 12 //右边间距
    private val DEFAULT_TEXT_PADDING_BOTTOM_DP = 8 //下边间距
    private val DEFAULT_DIVIDER_WIDTH_DP = 0.5f //默认分割线宽度
    private val DEFAULT_DIVIDER_HEIGHT_DP = 20 //默认分割线高度
    private val DEFAULT_BACKGROUND_RADIUS_DP = 4 //默认背景圆角


    private var normalTextColor = DEFAULT_NORMAL_TEXT_COLOR //设置正常时文字颜色

    /**
     * The setter builds a new shared state list, so only TextViews created afterwards get the new
     * pressed color; existing TextViews keep the list they were given.
     */
    private var pressedTextColor = DEFAULT_PRESSED_TEXT_COLOR //设置点击时文字颜色
        set(value) {
            field = value
            refreshTextColorStateList(this.pressedTextColor, this.normalTextColor)
        }


    /**
     * Already in pixels, so createPopup applies it with COMPLEX_UNIT_PX rather than as sp.
     */
    private var textSize: Float = context.dp2px(DEFAULT_TEXT_SIZE_DP) //设置字体大小

    private var textPaddingLeft: Int = context.dp2px(DEFAULT_TEXT_PADDING_LEFT_DP)
    private var textPaddingTop: Int = context.dp2px(DEFAULT_TEXT_PADDING_TOP_DP)
    private var textPaddingRight: Int = context.dp2px(DEFAULT_TEXT_PADDING_RIGHT_DP)
    private var textPaddingBottom: Int = context.dp2px(DEFAULT_TEXT_PADDING_BOTTOM_DP)

    private var normalBackgroundColor = DEFAULT_NORMAL_BACKGROUND_COLOR //设置背景色
    private var pressedBackgroundColor = DEFAULT_PRESSED_BACKGROUND_COLOR //设置点击背景色
    /**
     * Read when the lazy backgrounds below are first built, and by the edge clamping in showPopup.
     */
    private var backgroundCornerRadius: Int = context.dp2px(DEFAULT_BACKGROUND_RADIUS_DP) //设置背景圆角
    /**
     * 分割线宽度
     */
    private var dividerWidth: Int = context.dp2pxFI(DEFAULT_DIVIDER_WIDTH_DP)
    /**
     * 设置分割线高度
     */
    private var dividerHeight: Int = context.dp2px(DEFAULT_DIVIDER_HEIGHT_DP)
    /**
     * 设置分割线颜色
     */
    private var dividerColor = DEFAULT_DIVIDER_COLOR

    /**
     * 气泡与事件点的间距
     */
    private var eventSpace = context.dp2px(12)


    /**
     * 菜单
     */
    private var menus: List<String> = mutableListOf()

    /**
     * 三角形指示器
     */
    private val indicatorView: View by lazy {
        // Built once from DEFAULT_NORMAL_BACKGROUND_COLOR, the same constant cornerBackground
        // uses, so the triangle matches the row's fill; 16 by 8 dp becomes its intrinsic size.
        getTriangleIndicatorView(
            context,
            context.dp2px(16f),
            context.dp2px(8f),
            DEFAULT_NORMAL_BACKGROUND_COLOR
        )
    }
    /**
     * 圆角背景
     */
    private val cornerBackground: GradientDrawable by lazy {
        GradientDrawable().apply {
            setColor(DEFAULT_NORMAL_BACKGROUND_COLOR)
            cornerRadius = backgroundCornerRadius.toFloat()
        }
    }

    /**
     * 最左侧圆角背景
     */
    private val leftItemBackground: StateListDrawable by lazy {

        // The pressed entry is added before the empty state set because StateListDrawable picks
        // the first matching entry and an empty set matches every state.
        StateListDrawable().apply {
            val pressedGradientDrawable = GradientDrawable()
            // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the two left corners are rounded here, matching the row's left edge.
            pressedGradientDrawable.cornerRadii =
                floatArrayOf(backgroundCornerRadius.toFloat(),
                    backgroundCornerRadius.toFloat(),
                    0F,0F,0F,0F,
                    backgroundCornerRadius.toFloat(),
                    backgroundCornerRadius.toFloat())
            pressedGradientDrawable.setColor(pressedBackgroundColor)
            addState(intArrayOf(android.R.attr.state_pressed), pressedGradientDrawable)
            val gradientDrawable = GradientDrawable()

            gradientDrawable.cornerRadii =
                floatArrayOf(backgroundCornerRadius.toFloat(),
                    backgroundCornerRadius.toFloat(),
                    0F,0F,0F,0F,
                    backgroundCornerRadius.toFloat(),
                    backgroundCornerRadius.toFloat())
            gradientDrawable.setColor(Color.TRANSPARENT)
            addState(intArrayOf(), gradientDrawable)
        }
    }

    /**
     * 中间无圆角背景
     */
    private val centerItemBackground: StateListDrawable by lazy {
        StateListDrawable().apply {
            val pressedGradientDrawable = GradientDrawable()
            pressedGradientDrawable.setColor(pressedBackgroundColor)
            addState(intArrayOf(android.R.attr.state_pressed), pressedGradientDrawable)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.TRANSPARENT)
            addState(intArrayOf(), gradientDrawable)
        }
    }

    /**
     * 最右侧圆角背景
     */
    private val rightItemBackground: StateListDrawable by lazy {
        StateListDrawable().apply {
            val pressedGradientDrawable = GradientDrawable()
            pressedGradientDrawable.setColor(pressedBackgroundColor)

            // Mirror of the left item: the top-right and bottom-right pairs are rounded and the
            // left corners stay square.
            pressedGradientDrawable.cornerRadii =
                floatArrayOf(0F,0F,
                    backgroundCornerRadius.toFloat(),
                    backgroundCornerRadius.toFloat(),
                    backgroundCornerRadius.toFloat(),
                    backgroundCornerRadius.toFloat(),
                    0F,0F)
            addState(intArrayOf(android.R.attr.state_pressed), pressedGradientDrawable)

            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.TRANSPARENT)
            gradientDrawable.cornerRadii =
                floatArrayOf(0F,0F,
                    backgroundCornerRadius.toFloat(),
                    backgroundCornerRadius.toFloat(),
                    backgroundCornerRadius.toFloat(),
                    backgroundCornerRadius.toFloat(),
                    0F,0F)
            addState(intArrayOf(), gradientDrawable)
        }
    }

    /**
     * 单个菜单时的四角圆角背景
     */
    private val cornerItemBackground: StateListDrawable by lazy {
        // Used when the row holds a single item, so its pressed highlight follows all four rounded
        // corners of cornerBackground.
        StateListDrawable().apply {
            val pressedGradientDrawable = GradientDrawable()
            pressedGradientDrawable.setColor(pressedBackgroundColor)
            pressedGradientDrawable.cornerRadius = backgroundCornerRadius.toFloat()

            addState(intArrayOf(android.R.attr.state_pressed), pressedGradientDrawable)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.TRANSPARENT)
            gradientDrawable.cornerRadius = backgroundCornerRadius.toFloat()

            addState(intArrayOf(), gradientDrawable)
        }
    }


    /**
     * @param anchorView 事件view
     * @param menus      菜单
     * @param event      触发事件，用于定位
     * @param popupMenuListener 点击事件回调
     */
    fun showPopup(
        anchorView: View,
        menus: List<String>,
        event: MotionEvent,
        popupMenuListener: ((Int, String) -> Unit)?
    ) {
        // State is stored before the finishing check, so a call for a finishing Activity still
        // replaces menus, anchor and listener but shows nothing.
        this.menus = menus
        this.anchorView = anchorView
        this.popupMenuListener = popupMenuListener

        this.rawX = event.rawX
        this.rawY = event.rawY
        if (context is Activity && context.isFinishing) return

        // The window, its item views and the measured sizes are built only on the first call;
        // later calls reuse them and only recompute the triangle offset and position.
        if (popupWindow == null) {
            createPopup()
        }
        // Example, assuming the window sits flush with the screen edge: window 200 px wide,
        // triangle 32 px, radius 8 px. A touch at rawX 40 is under half the width and not below
        // 32/2+8=24, so the triangle moves by 40-100=-60. At rawX 10 it is clamped to 24-100=-76
        // so it stays clear of the rounded corner.
        val marginLeftScreenEdge = this.rawX
        val marginRightScreenEdge = context.screenWidthExt() - this.rawX
        when {
            marginLeftScreenEdge < popupWindowWidth / 2f -> {//超出屏幕左边界，需要移动到左对齐
                if (marginLeftScreenEdge < indicatorWidth / 2f + backgroundCornerRadius) {
                    indicatorView.translationX =
                        indicatorWidth / 2f + backgroundCornerRadius - popupWindowWidth / 2f
                } else {
                    indicatorView.translationX = marginLeftScreenEdge - popupWindowWidth / 2f
                }
            }
            // Mirror case with a screen 1080 px wide: rawX 1050 leaves 30 px, which is not below
            // 24, so the triangle moves by 100-30=+70. With only 10 px left it is clamped to
            // 100-16-8=76.
            marginRightScreenEdge < popupWindowWidth / 2f -> {//超出屏幕右边界，需要移动到右对齐
                if (marginRightScreenEdge < indicatorWidth / 2f + backgroundCornerRadius) {
                    indicatorView.translationX =
                        popupWindowWidth / 2f - indicatorWidth / 2f - backgroundCornerRadius
                } else {
                    indicatorView.translationX =
                        popupWindowWidth / 2f - marginRightScreenEdge
                }

            }
            else -> indicatorView.translationX = 0f
        }
         showTipMenu()
    }


    /**
     * Builds a vertical content view holding the item row and the triangle in the order set by
     * cornerPosition. It fills the row with one TextView per menu and dividers between them, then
     * measures everything to create a focusable PopupWindow of fixed size.
     */
    private fun createPopup() {
        // PopupWindow内容为垂直LinearLayout
        val contentView = LinearLayout(context)
        contentView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentView.orientation = LinearLayout.VERTICAL

        //初始化三角指示器
        (if (indicatorView.layoutParams == null) {
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else indicatorView.layoutParams as LinearLayout.LayoutParams)
            .apply {
                // Gravity.CENTER keeps the triangle horizontally centered, so the translationX set
                // in showPopup is an offset from the window's middle.
                gravity = Gravity.CENTER
                indicatorView.layoutParams = this
            }


        // addView throws if the child already has a parent, so the shared lazy indicator is first
        // detached from any earlier content view.
        val parent = indicatorView.parent
        if (parent is ViewGroup) {
            parent.removeView(indicatorView)
        }


        val popupListContainer = LinearLayout(context)
        popupListContainer.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupListContainer.orientation = LinearLayout.HORIZONTAL
        // cornerBackground paints the whole row; item backgrounds are transparent until pressed,
        // so the row color shows through.
        popupListContainer.setBackgroundDrawable(cornerBackground)
        //指示器位置
        when (cornerPosition) {
            CORNER_POSITION_TOP -> {
                contentView.addView(indicatorView)
                contentView.addView(popupListContainer)
            }
            CORNER_POSITION_BOTTOM -> {
                contentView.addView(popupListContainer)
                contentView.addView(indicatorView)
            }
        }

        //PopupWindow中的选项
        for (i in 0 until menus.size) {
            val textView = TextView(context)
            if (textColorStateList == null) {
                refreshTextColorStateList(pressedTextColor, normalTextColor)
            }
            textView.setTextColor(textColorStateList)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            textView.setPadding(
                textPaddingLeft, textPaddingTop, textPaddingRight,
                textPaddingBottom
            )
            textView.isClickable = true
            // Captures i as the item's index; with a null listener a tap neither reports nor
            // dismisses.
            textView.setOnClickListener {
                if (this.popupMenuListener != null) {
                    popupMenuListener?.invoke(i, textView.text.toString())
                    hidePopupListWindow()
                }
            }
            textView.text = menus[i]
            // With three menus, index 0 gets the left background, index 2 the right one and index
            // 1 the center one; a single menu gets the four-corner background.
            when {
                menus.size > 1 && i == 0 -> textView.setBackgroundDrawable(leftItemBackground)//设置第一个菜单圆角背景
                menus.size > 1 && i == menus.size -1 -> textView.setBackgroundDrawable(rightItemBackground)//设置最后一个菜单圆角背景
                menus.size == 1 -> textView.setBackgroundDrawable(cornerItemBackground)
                else -> textView.setBackgroundDrawable(centerItemBackground)
            }
            popupListContainer.addView(textView)

            // 多个item才添加分割线
            if (menus.size > 1 && i != menus.size - 1) {
                val margin = View(context)
                val lp = LinearLayout.LayoutParams(dividerWidth, dividerHeight)
                lp.gravity = Gravity.CENTER
                margin.layoutParams = lp
                margin.setBackgroundColor(dividerColor)
                popupListContainer.addView(margin)
            }
        }

        //计算popupWindow view尺寸
        if (popupWindowWidth == 0) {
            // The row alone sets the window width; with an empty menu list it has no children and
            // measures 0 wide.
            popupWindowWidth = getViewWidth(popupListContainer)
        }
        //计算指示三角形指示尺寸
        if (indicatorWidth == 0) {
            // The indicator's params are WRAP_CONTENT from above, so the width comes from
            // measuring the ImageView around its drawable's intrinsic size.
            indicatorWidth = if (indicatorView.layoutParams.width > 0) {
                indicatorView.layoutParams.width
            } else {
                getViewWidth(indicatorView)
            }
        }

        if (indicatorHeight == 0) {
            indicatorHeight = if (indicatorView.layoutParams.height > 0) {
                indicatorView.layoutParams.height
            } else {
                getViewHeight(indicatorView)
            }
        }

        //计算popupWindow view高度
        if (popupWindowHeight == 0) {
            // The window height is the row plus the triangle, since both stack vertically in
            // contentView.
            popupWindowHeight = getViewHeight(popupListContainer) + indicatorHeight
        }
        // The final true makes the window focusable.
        popupWindow = PopupWindow(contentView, popupWindowWidth, popupWindowHeight, true)
        popupWindow?.run {
            isTouchable = true
            setBackgroundDrawable(BitmapDrawable())
        }
    }

    /**
     * 显示Tip菜单
     */
    private fun showTipMenu() {
        // Does nothing while the window is already showing, so a repeated showPopup call does not
        // move a visible window even though the triangle offset was updated.
        popupWindow?.let {
            if (!it.isShowing) {
                when (cornerPosition) {
                    CORNER_POSITION_TOP -> {
                        // With Gravity.CENTER the offsets are measured from the screen center. x =
                        // rawX - screenWidth/2 puts the window's center on the touch x. y moves
                        // the center down by half the window height plus the triangle height plus
                        // eventSpace, so the window opens below the touch.
                        it.showAtLocation(
                            anchorView,
                            Gravity.CENTER,
                            rawX.toInt() - context.screenWidthExt() / 2,
                            rawY.toInt() - context.screenHeightExt() / 2 + popupWindowHeight / 2 + indicatorHeight + eventSpace
                        )
                    }
                    CORNER_POSITION_BOTTOM -> {
                        // The center here lands at rawY - popupWindowHeight - indicatorHeight. For
                        // example, a height of 100 and a triangle of 16 put the center 116 px
                        // above the touch and the window's bottom 66 px above it.
                        it.showAtLocation(
                            anchorView,
                            Gravity.CENTER,
                            rawX.toInt() - context.screenWidthExt() / 2,
                            rawY.toInt() - context.screenHeightExt() / 2 - popupWindowHeight - indicatorHeight
                        )
                    }
                }
            }
        }
    }

    /**
     * 隐藏菜单
     */
    private fun hidePopupListWindow() {
        // Returns early for a finishing Activity, matching the check in showPopup.
        if (context is Activity && context.isFinishing) return
        popupWindow?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * 获取三角形
     */
    private fun getTriangleIndicatorView(
        context: Context,
        widthPixel: Float,
        heightPixel: Float,
        color: Int
    ): View {
        // Wraps a custom Drawable that fills a triangle of the given pixel size and color. The
        // apex points up for CORNER_POSITION_TOP and down for CORNER_POSITION_BOTTOM, so the
        // triangle points at the touch from either side of the row.
        val indicator = ImageView(context)

        val drawable: Drawable = object : Drawable() {
            //指定如何绘制此Drawable
            override fun draw(canvas: Canvas) {
                // A new Path and Paint are created on every draw, and the path uses the drawable's
                // own coordinates starting at 0,0.
                val path = Path()
                val paint = Paint()
                paint.color = color
                paint.style = Paint.Style.FILL

                when (cornerPosition) {
                    CORNER_POSITION_TOP -> {
                        path.moveTo(0f, heightPixel)  // 此点为多边形的起点
                        path.lineTo(widthPixel, heightPixel)
                        path.lineTo(widthPixel / 2, 0F)
                    }
                    CORNER_POSITION_BOTTOM -> {
                        path.moveTo(0f, 0f)  // 此点为多边形的起点
                        path.lineTo(widthPixel, 0f)
                        path.lineTo(widthPixel / 2, heightPixel)
                    }
                }
                path.close() // 使这些点构成封闭的多边形
                canvas.drawPath(path, paint)
            }

            //指定透明度
            override fun setAlpha(alpha: Int) {}

            //指定ColorFilter
            override fun setColorFilter(cf: ColorFilter?) {}
            // setAlpha and setColorFilter are no-ops, so the fill color is fixed; TRANSLUCENT
            // marks the area outside the triangle as see-through.
            override fun getOpacity(): Int {
                //返回绘制内容的透明度
                return PixelFormat.TRANSLUCENT
            }

            //指定Drawable的固有宽度。
            override fun getIntrinsicWidth(): Int {
                // Float sizes are truncated, so 16.5 px becomes 16.
                return widthPixel.toInt()
            }

            //指定Drawable的固有高度。
            override fun getIntrinsicHeight(): Int {
                return heightPixel.toInt()
            }
        }
        indicator.setImageDrawable(drawable)
        return indicator
    }

    /**
     * Rebuilds the shared state list, as the pressedTextColor setter does.
     */
    private fun setNormalTextColor(value:Int) {
        this.normalTextColor = value
        refreshTextColorStateList(this.pressedTextColor, this.normalTextColor)
    }


    /**
     * 设置文字变化
     * @param pressedTextColor
     * @param normalTextColor
     */
    private fun refreshTextColorStateList(pressedTextColor: Int, normalTextColor: Int) {
        // Colors line up with states by index; the pressed entry comes before the empty catch-all
        // because entries are matched in order.
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf())
        val colors = intArrayOf(pressedTextColor, normalTextColor)
        textColorStateList = ColorStateList(states, colors)
    }

    /**
     * 获取view宽度
     */
    private fun getViewWidth(view: View): Int {
        // UNSPECIFIED in both directions lets the view and its children take their natural size,
        // which works before the view is attached to any window.
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(w, h)
        return view.measuredWidth
    }

    /**
     * 获取view高度
     */
    private fun getViewHeight(view: View): Int {
        // Same unconstrained measure as getViewWidth, returning the height instead.
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(w, h)
        return view.measuredHeight
    }

}
