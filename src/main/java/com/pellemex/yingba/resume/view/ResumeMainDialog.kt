/*
 * Fixed-width confirmation dialog with two buttons and a close icon. Each button dismisses the
 * dialog and then runs the callback set through its setter, while the close icon only dismisses.
 */
package com.pellemex.yingba.resume.view

import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager

import com.app.common.base.AppBaseDialogFragment
import com.app.common.extensions.setOnClickExtNoFast
import com.pellemex.yingba.R
import kotlinx.android.synthetic.main.view_popup_resume_tip.*

import android.view.View

/**
 * Desc 简历主页弹窗
 */
class ResumeMainDialog : AppBaseDialogFragment() {
    private var mLeftCallBack: ((view: View) -> Unit)? = null
    private var mRightCallBack: ((view: View) -> Unit)? = null
    override fun bindLayout(): Int = R.layout.view_popup_resume_tip

    override fun onStart() {
        super.onStart()
        val wm = this.context!!
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        // The width is 75% of the screen width, so 1080px gives 810px; the height wraps the
        // content.
        dialog!!.window?.setLayout((outMetrics.widthPixels * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back presses and outside taps cannot close it, so only the two buttons and ivCancel do.
        isCancelable = false
    }

    override fun initListener() {
        super.initListener()
        bntLeft.setOnClickExtNoFast {
            dismiss()
            mLeftCallBack?.invoke(it)
        }
        bntRight.setOnClickExtNoFast {
            dismiss()
            mRightCallBack?.invoke(it)
        }
        ivCancel.setOnClickExtNoFast {
            dismiss()
        }
    }

    /**
     * Passing null clears the callback, and the button then only dismisses.
     */
    fun setOnLeftCallBack(leftCallBack: ((view: View) -> Unit)?) {
        mLeftCallBack = leftCallBack
    }

    fun setOnRightCallBack(rightCallBack: ((view: View) -> Unit)?) {
        mRightCallBack = rightCallBack
    }
}
