/*
 * A RelativeLayout that takes move events away from its children only after setIntercept(true) has
 * been called.
 */
package com.pellemex.yingba.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

class MyRelativeLayout : RelativeLayout {
    private var mIsIntercept = false

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    fun setIntercept(isIntercept: Boolean) {
        mIsIntercept = isIntercept
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        var result = false
        when (event.action) {
            MotionEvent.ACTION_MOVE -> result = mIsIntercept
            MotionEvent.ACTION_DOWN -> {
            }
            // The flag resets at the end of each gesture, so setIntercept must be called again for
            // the next one. Down and up events are never intercepted.
            MotionEvent.ACTION_UP -> mIsIntercept = false
        }
        return result
    }

}
