/*
 * Shows strNull in the light colour when the value is null or blank; otherwise uses the normal
 * colour and shows either the value or strImput when isInput is true.
 */
package com.pellemex.yingba.base.utils

import android.widget.TextView
import com.app.common.extensions.setTextColorExt
import com.pellemex.yingba.R

/**
 * 设置输入框 赋值为空显示提示，不空则为默认颜色
 */
fun TextView.setTextInputExt(str: String?,isInput:Boolean=false,strNull:String="请输入",strImput:String="已输入") {
    if (str.isNullOrBlank()){
        this.setTextColorExt(R.color.textLightLx)
        this.setText(strNull)
    }else {
        this.setTextColorExt(R.color.textColor)
        this.setText(if (isInput)strImput else str)
    }
}
