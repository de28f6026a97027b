/*
 * A TextView that draws a black 2-pixel ring over its content after the normal text drawing. The
 * paint is set up once with antialiasing and dithering.
 */
package com.pellemex.yingba.resume.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class SkinView(mContext: Context, attributeSet: AttributeSet) : TextView(mContext, attributeSet) {
    private val mPaint: Paint = Paint()

    init {
        mPaint.isAntiAlias = true
        mPaint.isDither = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            val circleWidth = 2.0f
            mPaint.color = Color.BLACK

            mPaint.strokeWidth = circleWidth
            mPaint.style = Paint.Style.STROKE
            // The radius is half the smaller side after removing 4 px. For a 100x80 view that is
            // min(96, 76) / 2 = 38, centred at (52, 42), so the ring sits 2 px right and down.
            val r = Math.min(width - (2 * circleWidth).toInt(), height - (2 * circleWidth).toInt()) / 2.0f
            canvas.drawCircle(width / 2.0f + circleWidth, height / 2.0f + circleWidth, r, mPaint)
        }
    }


    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(l)
    }

}
