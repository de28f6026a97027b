package com.pellemex.yingba.base.utils

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.app.common.extensions.dp2px

/**
 * 下拉框展开收起动画：目标视图高度在 0 与 heightDp 之间变化，箭头随之旋转。
 */
typealias HiddenAnimUtils = HiddenAndShowAnimUtils

class HiddenAndShowAnimUtils private constructor(private val target: View, private val arrow: ImageView?, private val height: Int) {
    companion object {
        fun newInstance(context: Context, target: View, arrow: ImageView?, heightDp: Int): HiddenAndShowAnimUtils {
            return HiddenAndShowAnimUtils(target, arrow, context.dp2px(heightDp))
        }
    }

    fun toggle() {
        val show = target.visibility != View.VISIBLE
        arrow?.animate()?.rotation(if (show) 180f else 0f)?.setDuration(200)?.start()
        if (show) target.visibility = View.VISIBLE
        ValueAnimator.ofInt(if (show) 0 else height, if (show) height else 0).apply {
            duration = 200
            addUpdateListener {
                target.layoutParams = target.layoutParams.apply { this.height = it.animatedValue as Int }
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator?) {
                    if (!show) target.visibility = View.GONE
                }
            })
        }.start()
    }
}
