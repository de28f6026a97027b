package com.pellemex.yingba.resume.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View

import com.app.common.extensions.dp2px

/**
 * 视频裁剪的双滑块选择条：在 [absoluteMinValue, absoluteMaxValue]（毫秒）内选出一段，两端至少相隔最小裁剪时间。
 * 选择区铺在左右各 36dp 的边距之间（与裁剪页缩略图列表的边距一致），滑块画在选择区外侧。
 */
class RangeSeekBar(context: Context, private val absoluteMinValue: Long, private val absoluteMaxValue: Long) : View(context) {

    enum class Thumb { MIN, MAX }

    interface OnRangeSeekBarChangeListener {
        /**
         * action is a MotionEvent action. isMin is true only while the MIN thumb is pressed.
         */
        fun onRangeSeekBarValuesChanged(bar: RangeSeekBar?, minValue: Long, maxValue: Long, action: Int, isMin: Boolean, pressedThumb: Thumb?)
    }

    var selectedMinValue: Long = absoluteMinValue
        set(value) {
            // Clamped only to the absolute range. The mMinCutTime gap is kept by the drag handling
            // in onTouchEvent, not here.
            field = value.coerceIn(absoluteMinValue, absoluteMaxValue)
            invalidate()
        }
    var selectedMaxValue: Long = absoluteMaxValue
        set(value) {
            field = value.coerceIn(absoluteMinValue, absoluteMaxValue)
            invalidate()
        }

    private val mPadding = context.dp2px(36).toFloat()
    private val mThumbWidth = context.dp2px(12).toFloat()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Defaults to 0, so the thumbs may meet until a minimum is set.
     */
    private var mMinCutTime = 0L
    private var mNotifyWhileDragging = false
    private var mListener: OnRangeSeekBarChangeListener? = null
    private var mPressedThumb: Thumb? = null

    fun setMin_cut_time(minCutTime: Long) {
        mMinCutTime = minCutTime
    }

    fun setNotifyWhileDragging(flag: Boolean) {
        mNotifyWhileDragging = flag
    }

    fun setOnRangeSeekBarChangeListener(listener: OnRangeSeekBarChangeListener) {
        mListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width comes from the parent. Height defaults to 64dp unless the spec constrains it.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                resolveSize(context.dp2px(64), heightMeasureSpec))
    }

    private fun valueToX(value: Long): Float {
        // The span is at least 1, which avoids division by zero when the absolute min and max are
        // equal.
        val span = (absoluteMaxValue - absoluteMinValue).coerceAtLeast(1)
        // Example: width 1000, padding 100, range 0..10000. The value 2500 maps to 100 + 800 *
        // 2500 / 10000 = 300.
        return mPadding + (width - 2 * mPadding) * (value - absoluteMinValue) / span
    }

    private fun xToValue(x: Float): Long {
        // The inner width is at least 1 so a zero width before layout does not divide by zero.
        val inner = (width - 2 * mPadding).coerceAtLeast(1f)
        // An x inside the padding gives a value outside the absolute range. The property setters
        // clamp it back.
        return absoluteMinValue + ((x - mPadding) / inner * (absoluteMaxValue - absoluteMinValue)).toLong()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val minX = valueToX(selectedMinValue)
        val maxX = valueToX(selectedMaxValue)
        val h = height.toFloat()
        // 选择区外变暗
        mPaint.color = 0x99000000.toInt()
        canvas.drawRect(0f, 0f, minX, h, mPaint)
        canvas.drawRect(maxX, 0f, width.toFloat(), h, mPaint)
        // 选择区上下边框和两侧滑块
        mPaint.color = Color.WHITE
        val line = context.dp2px(2).toFloat()
        canvas.drawRect(minX, 0f, maxX, line, mPaint)
        canvas.drawRect(minX, h - line, maxX, h, mPaint)
        canvas.drawRect(minX - mThumbWidth, 0f, minX, h, mPaint)
        canvas.drawRect(maxX, 0f, maxX + mThumbWidth, h, mPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Distances are measured to the thumb centres, which sit half a thumb width
                // outside the selection edges.
                val dMin = Math.abs(event.x - (valueToX(selectedMinValue) - mThumbWidth / 2))
                val dMax = Math.abs(event.x - (valueToX(selectedMaxValue) + mThumbWidth / 2))
                mPressedThumb = when {
                    // A touch farther than two thumb widths from both thumbs is not taken. On a
                    // tie the MIN thumb wins.
                    Math.min(dMin, dMax) > mThumbWidth * 2 -> null
                    dMin <= dMax -> Thumb.MIN
                    else -> Thumb.MAX
                }
                if (mPressedThumb == null) return super.onTouchEvent(event)
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                notifyChange(event.action)
            }
            MotionEvent.ACTION_MOVE -> {
                val thumb = mPressedThumb ?: return super.onTouchEvent(event)
                val value = xToValue(event.x)
                if (thumb == Thumb.MIN) {
                    // Example: with the max at 8000 and a minimum cut of 3000, the min can reach
                    // at most 5000.
                    selectedMinValue = Math.min(value, selectedMaxValue - mMinCutTime)
                } else {
                    selectedMaxValue = Math.max(value, selectedMinValue + mMinCutTime)
                }
                // Without mNotifyWhileDragging, the listener hears only the press and the release.
                if (mNotifyWhileDragging) notifyChange(event.action)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mPressedThumb == null) return super.onTouchEvent(event)
                // A cancel is reported as ACTION_UP. This happens before mPressedThumb is cleared
                // so that isMin and pressedThumb still describe the dragged thumb.
                notifyChange(MotionEvent.ACTION_UP)
                mPressedThumb = null
            }
        }
        return true
    }

    private fun notifyChange(action: Int) {
        mListener?.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue, action,
                mPressedThumb == Thumb.MIN, mPressedThumb)
    }
}
