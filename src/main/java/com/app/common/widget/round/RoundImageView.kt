package com.app.common.widget.round

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 圆角 ImageView：绘制时裁成圆角矩形
 */
class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    private val mPath = Path()
    /**
     * 4dp in pixels, e.g. 12 at density 3.
     */
    private val mRadius = 4 * resources.displayMetrics.density //圆角 4dp

    override fun onDraw(canvas: Canvas) {
        // Rebuilt on every draw, so size changes are followed.
        mPath.reset()
        mPath.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), mRadius, mRadius, Path.Direction.CW)
        // save and restore limit the clip to this view's own content.
        canvas.save()
        canvas.clipPath(mPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
