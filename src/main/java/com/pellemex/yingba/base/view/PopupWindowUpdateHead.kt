/*
 * A full-width bottom popup offering camera, local and cancel actions for changing a head image.
 * The camera and local buttons only pass the clicked view to the caller's lambdas and do not
 * dismiss, so the caller must close the popup. Cancel, or a tap above the menu, closes it. Showing
 * it through showAtLocation dims the activity to half alpha, and dismiss restores full alpha.
 */
package com.pellemex.yingba.base.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.app.common.extensions.backgroundAlphaExt
import com.pellemex.yingba.R

class PopupWindowUpdateHead(activity: Activity, onCameraClick: (view: View) -> Unit, onLocalClick: (view: View) -> Unit) : PopupWindow(activity) {
    private val mMenuView: View
    private var mActivity: Activity? = null

    init {
        mActivity = activity
        mMenuView = LayoutInflater.from(activity).inflate(R.layout.my_activity_setting_updateheaddialog, null)
        mMenuView.findViewById<View>(R.id.tvMySettingUpdateHeadCancel).setOnClickListener { dismiss() }
        mMenuView.findViewById<View>(R.id.tvMySettingUpdateHeadCamera).setOnClickListener { view ->
            onCameraClick.invoke(view)
        }
        mMenuView.findViewById<View>(R.id.tvMySettingUpdateHeadLocal).setOnClickListener { view ->
            onLocalClick.invoke(view)
        }
        //设置弹出窗体的View
        this.contentView = mMenuView
        //设置弹出窗体的宽
        this.width = LinearLayout.LayoutParams.MATCH_PARENT
        //设置弹出窗体的高
        this.height = LinearLayout.LayoutParams.WRAP_CONTENT
        //设置弹出窗体可点击
        this.isFocusable = true
        //设置弹出窗体动画效果
        this.animationStyle = R.style.AnimTranslateBottom
        //实例化一个透明的ColorDrawable
        val dw = ColorDrawable(0x00000000)
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw)


        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener { _, event ->
            val height = mMenuView.findViewById<LinearLayout>(R.id.llMySettingUpdateHead).top
            // Taps are judged against the top of the llMySettingUpdateHead container. Lifting a
            // finger above it dismisses the popup, for example at y = 100 when that top is 400.
            // Lifting inside it does nothing here.
            val y = event.y
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss()
                }
            }
            // The root view's listener consumes every touch that reaches it.
            true
        }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        mActivity?.backgroundAlphaExt(0.5f)//0.0-1.0
    }

    override fun dismiss() {
        super.dismiss()
        mActivity?.backgroundAlphaExt(1f)
    }
}
