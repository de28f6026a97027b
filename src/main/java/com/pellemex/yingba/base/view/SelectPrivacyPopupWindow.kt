/*
 * Shows a full-width popup with three privacy options, a cancel button and a confirm button, and
 * reports the chosen option number to the caller. The init block wires every click and touch
 * handler on the inflated layout. Tapping an option goes through setSelect, which stores 1, 2 or 3
 * in mPopupWindowIndex and recolours the three labels. Confirm passes that stored number to select
 * and then closes. showAtLocation and dismiss work as a pair: the first dims the host activity and
 * the second restores it, and each closing path in this class calls dismiss.
 */
package com.pellemex.yingba.base.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.app.common.extensions.backgroundAlphaExt
import com.pellemex.yingba.R

class SelectPrivacyPopupWindow(activity: Activity, select: (Int) -> Unit) : PopupWindow(activity) {

    private var mActivity: Activity? = null
    /**
     * Holds the option chosen so far. It stays 0 until an option is tapped, so confirming without
     * a choice passes 0 to select.
     */
    private var mPopupWindowIndex = 0

    private var mMenuView: View =
        (LayoutInflater.from(activity).inflate(R.layout.my_activity_privacy_dialog, null))

    init {
        this.mActivity = activity

        //取消
        mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogNo).setOnClickListener {
            dismiss()
        }

        //确定
        mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogYes).setOnClickListener {
            select.invoke(mPopupWindowIndex)
            dismiss()
        }

        //三个选项
        mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogOne).setOnClickListener {
            setSelect(1)
        }
        mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogTwo).setOnClickListener {
            setSelect(2)
        }
        mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogThree).setOnClickListener {
            setSelect(3)
        }

        contentView = mMenuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable so the popup receives key events such as back while it is shown.
        isFocusable = true
        animationStyle = R.style.AnimTranslateBottom

        // An alpha-zero colour drawable, so only the inflated layout is drawn over the dimmed
        // activity.
        val communityPop = ColorDrawable(0x00000000)
        setBackgroundDrawable(communityPop)
        // 点击弹窗内容区域上方时关闭
        mMenuView.setOnTouchListener { _, event ->
            val myPrivacyDialog = mMenuView.findViewById<LinearLayout>(R.id.llMyPrivacyDialog)
            // The card's top edge is compared with the touch y in mMenuView coordinates, so this
            // holds only while llMyPrivacyDialog is a direct child of the root. For example, with
            // top 300, an ACTION_UP at y 120 dismisses and one at y 350 does not.
            val height = myPrivacyDialog.top
            val y = event.y
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss()
                }
            }
            // Consumes each touch that reaches the root, whether or not it dismissed.
            true
        }
    }

    /**
     * Gives the tapped option the highlight colour and resets the other two to the default colour.
     * Any value other than 1, 2 or 3 leaves the colours and the stored index unchanged.
     */
    fun setSelect(position: Int) {
        when (position) {
            1 -> {
                mPopupWindowIndex = 1
                mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogOne)
                    .setTextColor(Color.parseColor("#ff5cc2d0"))
                mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogTwo)
                    .setTextColor(Color.parseColor("#ff646464"))
                mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogThree)
                    .setTextColor(Color.parseColor("#ff646464"))
            }
            2 -> {
                mPopupWindowIndex = 2
                mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogOne)
                    .setTextColor(Color.parseColor("#ff646464"))
                mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogTwo)
                    .setTextColor(Color.parseColor("#ff5cc2d0"))
                mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogThree)
                    .setTextColor(Color.parseColor("#ff646464"))
            }
            3 -> {
                mPopupWindowIndex = 3
                mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogOne)
                    .setTextColor(Color.parseColor("#ff646464"))
                mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogTwo)
                    .setTextColor(Color.parseColor("#ff646464"))
                mMenuView.findViewById<TextView>(R.id.tvPrivacyDialogThree)
                    .setTextColor(Color.parseColor("#ff5cc2d0"))
            }
        }

    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // Dims the host activity to half opacity. Only this show method dims, so other show calls
        // leave the background as it is.
        mActivity?.backgroundAlphaExt(0.5f)
    }

    override fun dismiss() {
        super.dismiss()
        // Restores full opacity once the window has closed.
        mActivity?.backgroundAlphaExt(1f)
    }
}
