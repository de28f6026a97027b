package com.app.common.extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/*
 * 字符串与列表的扩展。
 */

/** 整段文字设为 color 颜色 */
fun String.toSpannableStringExt(color: Int): SpannableString = SpannableString(this).apply {
    setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** 内容不同时为 true，null 与空串视为相同 */
fun String?.equalsNotExt(other: String?): Boolean = (this ?: "") != (other ?: "")

fun String.isEmailExt(): Boolean = Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$").matches(this)

/** 只含半角的数字、字母和英文符号 */
fun String.isPasswordExtHalfAngle(): Boolean = Regex("^[\\x21-\\x7e]+$").matches(this)

/** 取出其中的数字，如 "2020年" 为 2020；没有数字时为 0 */
fun CharSequence.getNumExt(): Int = Regex("\\d+").find(this)?.value?.toIntOrNull() ?: 0

/** 转为整数，不是整数时为 0 */
fun String?.toIntExt(): Int = this?.trim()?.toIntOrNull() ?: 0

fun List<String>?.joinExt(separator: String): String = this?.joinToString(separator) ?: ""

fun Collection<*>?.isEmptyExt(): Boolean = this == null || isEmpty()

/** 越界时为 null */
fun <T> List<T>?.getExt(index: Int): T? = this?.getOrNull(index)
