package com.app.common.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.support.annotation.ColorRes
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.app.common.view.ToastX
import com.bumptech.glide.Glide
import java.io.File

/*
 * View 的扩展：防连点、边距与尺寸、截图、文字颜色、输入长度、列表滑动暂停加载、TabLayout 指示器；Bitmap 存文件。
 */

private const val CLICK_SPACE_MS = 500L

/** 点击监听，500ms 内的再次点击不响应 */
fun <T : View> T.setOnClickExtNoFast(function: (T) -> Unit) {
    // Starting at minus the gap lets the first click through. Each call gets its own timer, and
    // elapsedRealtime ignores wall-clock changes.
    var lastTime = -CLICK_SPACE_MS
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastTime >= CLICK_SPACE_MS) {
            lastTime = now
            function(this)
        }
    }
}

/** 只改传入的外边距（px） */
fun View.setMarginExt(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    // Views whose params carry no margins are left as they are.
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    left?.let { lp.leftMargin = it }
    top?.let { lp.topMargin = it }
    right?.let { lp.rightMargin = it }
    bottom?.let { lp.bottomMargin = it }
    // Reassigning makes the view request a new layout.
    layoutParams = lp
}

/** 只改传入的内边距（px） */
fun View.setPaddingExt(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    setPadding(left ?: paddingLeft, top ?: paddingTop, right ?: paddingRight, bottom ?: paddingBottom)
}

/** 只改传入的宽高（px） */
fun View.setWidthHeightExt(width: Int? = null, height: Int? = null) {
    val lp = layoutParams ?: return
    width?.let { lp.width = it }
    height?.let { lp.height = it }
    layoutParams = lp
}

/** 高度（dp，和动画工具的高度同单位）；还未布局时先测量 */
fun View.getHeightExt(): Int {
    if (height <= 0) measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    // Pixels to dp, truncated: 300px at density 3.0 gives 100.
    return ((if (height > 0) height else measuredHeight) / resources.displayMetrics.density).toInt()
}

/** 把 View 画成 Bitmap；还未布局时按内容大小测量布局 */
fun View.toBitmapExt(): Bitmap {
    // Bitmap.createBitmap rejects a zero side, so the content must measure above zero.
    if (width <= 0 || height <= 0) {
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        layout(0, 0, measuredWidth, measuredHeight)
    }
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

/** 保存到 path，扩展名为 png 时存 PNG，否则存 JPEG */
fun Bitmap.saveFileExt(path: String) {
    val file = File(path)
    file.parentFile?.mkdirs()
    // The match ignores case, so "a.PNG" is saved as PNG. PNG ignores the quality of 100.
    val format = if (file.extension.equals("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
    file.outputStream().use { compress(format, 100, it) }
}

fun TextView.setTextColorExt(@ColorRes id: Int) = setTextColor(context.getColorExt(id))

/** 最多输入 max 个字，超出时提示 tip */
fun EditText.limitLengthExt(context: Context, max: Int, tip: String) {
    // This replaces any filters already set.
    filters = arrayOf(object : InputFilter.LengthFilter(max) {
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            // LengthFilter returns null when the input fits; a non-null result means it was cut.
            val result = super.filter(source, start, end, dest, dstart, dend)
            if (result != null) ToastX(context).info(tip)
            return result
        }
    })
}

/** 滑动时暂停图片加载，停下后恢复 */
fun RecyclerView.addScrollPauseLoadExt() {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Dragging and settling both pause loading.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) Glide.with(recyclerView).resumeRequests()
            else Glide.with(recyclerView).pauseRequests()
        }
    })
}

/** 指示器宽度随 tab：每个 tab 左右各留 leftDp / rightDp */
fun TabLayout.setIndicator(leftDp: Int, rightDp: Int) {
    // Posted so the tab views exist before they are changed.
    post {
        val strip = getChildAt(0) as? ViewGroup ?: return@post
        for (i in 0 until strip.childCount) {
            val tab = strip.getChildAt(i)
            tab.setPadding(0, 0, 0, 0)
            // Width 0 with weight 1 splits the strip equally, and the margins narrow each tab
            // view.
            tab.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply {
                leftMargin = context.dp2px(leftDp)
                rightMargin = context.dp2px(rightDp)
            }
            tab.invalidate()
        }
    }
}
