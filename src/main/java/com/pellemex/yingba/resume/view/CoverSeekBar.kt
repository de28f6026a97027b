/*
 * Draws a draggable bar bitmap over its parent and shades the area on each side of the bar with a
 * translucent color, reporting the drag position as a fraction of the parent's width. Touch
 * handling updates the bar's left offset and invalidates the view, and onDraw reads that offset.
 * The stored progress is shared between move handling and the callback fired on touch down and up.
 */
package com.pellemex.yingba.resume.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.app.common.extensions.dp2px
import com.app.common.extensions.getColorExt
import com.pellemex.yingba.R

class CoverSeekBar(context: Context) : View(context) {
    /**
     * The parent must be a LinearLayout or a RelativeLayout, or the cast throws on first use; its
     * width bounds both the shading and the progress range.
     */
    private val mParentView: View by lazy { if (parent is LinearLayout) parent as LinearLayout else parent as RelativeLayout }
    private lateinit var mPaint: Paint
    private lateinit var mPaintTrans: Paint
    private lateinit var mImageBar: Bitmap
    /**
     * X offset of the bar's left edge, written during drags and read by onDraw; it starts at 0, so
     * the bar first appears at the left edge.
     */
    private var left = 0f
    /**
     * Down and up events resend this stored fraction rather than computing one from their own
     * touch point.
     */
    private var mProgress = 0f
    private var mWidthHalf = 0f //宽度的一半
    private var mSeekCall: ((progress: Float, event: MotionEvent) -> Unit)? = null

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        initView()
    }

    private fun initView() {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintTrans = Paint(Paint.ANTI_ALIAS_FLAG)
        mImageBar = BitmapFactory.decodeResource(resources, R.drawable.upload_overlay_trans)
        val width = mImageBar.width
        val height = mImageBar.height
        val newWidth = context.dp2px(30)
        val newHeight = context.dp2px(60)
        // Each factor is the target size over the source size, so a 60-pixel-wide source aimed at
        // 90 pixels scales by 1.5.
        val scaleWidth = newWidth * 1.0f / width
        val scaleHeight = newHeight * 1.0f / height
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        mImageBar = Bitmap.createBitmap(mImageBar, 0, 0, width, height, matrix, true)
        // Taken after scaling, so the half-width matches the bar actually drawn.
        mWidthHalf = mImageBar.width / 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画笔颜色
        mPaintTrans.color = context.getColorExt(R.color.translucent6)

        // Shades from the left edge up to the bar and from the bar's right edge to the parent's
        // width, leaving the bar area clear.
        canvas.drawRect(RectF(0f, 0f, left, height.toFloat()), mPaintTrans)
        canvas.drawRect(RectF(left + mImageBar.width, 0f, mParentView.width.toFloat(), height.toFloat()), mPaintTrans)
        canvas.drawBitmap(mImageBar, left, 0.toFloat(), mPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.rawX
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (isInParent(x)) {
                    mSeekCall?.invoke(mProgress, event)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (isInParent(x)) {
                    mSeekCall?.invoke(mProgress, event)
                }
            }
            // Example: a parent width of 1000 and a bar width of 60 give a half of 30. Accepted x
            // then runs from 30 up to but not including 970, and x = 500 puts left at 470 and
            // progress at 0.5. Moves outside this range go to the default handling.
            MotionEvent.ACTION_MOVE -> if (isInParent(x)) {
                // Keeps the parent from taking over the gesture while dragging.
                parent.requestDisallowInterceptTouchEvent(true)
                left = x - mWidthHalf
                invalidate()
                val progress = x / mParentView.width
                // Only a changed fraction fires the drag callback, so repeated moves at the same x
                // are not reported.
                if (progress != mProgress) {
                    mProgress = progress
                    mSeekCall?.invoke(mProgress, event) //拖动时
                }
            } else
                return super.onTouchEvent(event)
        }
        // Reached for down, up, in-range moves and any other action, and each such event is
        // consumed.
        performClick()
        return true
    }

    /**
     * 在parentView范围内
     */
    private fun isInParent(x: Float): Boolean = (x >= mWidthHalf) && (x < mParentView.width - mWidthHalf)

    /**
     * 设置滑动回调，[seekCall]返回百分比进度,值在[0,1),还有滑动时的[MotionEvent]对象
     */
    fun setSeekCallBack(seekCall: (progress: Float, event: MotionEvent) -> Unit) {
        mSeekCall = seekCall
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * 将数字（比例）映射到画布上像素值
     */
    private fun normalizedToScreen(normalizedCoord: Double): Float {
        // Example: width 300 with 10 px padding on each side maps 0.5 to 10 + 280 × 0.5 = 150.
        return (paddingLeft + (width - paddingLeft - paddingRight) * normalizedCoord).toFloat()
    }
}
