package com.pellemex.yingba.base.dialog

import android.view.Gravity
import android.view.WindowManager
import com.pellemex.yingba.base.BaseDialogFragment

/**
 * 底部弹出的对话框：宽度铺满屏幕，贴在底部。
 */
abstract class BottomDialog(isInject: Boolean = false) : BaseDialogFragment(isInject) {

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
}
