package com.app.common.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/*
 * Context / Activity 的扩展：尺寸换算、屏幕与状态栏、资源、设备与应用信息、软键盘、窗口。
 * 尺寸换算的 context 为空时用系统的屏幕密度。
 */

private val Context?.metrics get() = (this?.resources ?: Resources.getSystem()).displayMetrics

/**
 * Rounds half up: 1dp at density 2.75 is 3.25, so 3px.
 */
fun Context?.dp2px(dp: Int): Int = (dp * metrics.density + 0.5f).toInt()

/**
 * No rounding, for fractional sizes.
 */
fun Context?.dp2px(dp: Float): Float = dp * metrics.density

/**
 * Float input, rounded the same way as dp2px(Int).
 */
fun Context?.dp2pxFI(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

fun Context.getColorExt(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Context.getDrawableExt(@DrawableRes id: Int): Drawable = ContextCompat.getDrawable(this, id)!!

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels

fun Context.screenWidthExt(): Int = getScreenWidth()

fun Context.screenHeightExt(): Int = getScreenHeight()

fun Context.getDensityDpi(): Int = resources.displayMetrics.densityDpi

/** 状态栏高度（px），取不到时为 0 */
fun Context?.getStatusBarHeight(): Int {
    val res = this?.resources ?: Resources.getSystem()
    val id = res.getIdentifier("status_bar_height", "dimen", "android")
    // id is 0 when the system has no such resource.
    return if (id > 0) res.getDimensionPixelSize(id) else 0
}

val Context?.statusBarHeight: Int
    @JvmName("statusBarHeightExt") get() = getStatusBarHeight()

/**
 * Empty string when the system returns null.
 */
@SuppressLint("HardwareIds")
fun Context.getAndroidID(): String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""

/**
 * Reads the deprecated Int versionCode.
 */
@Suppress("DEPRECATION")
fun getVersionCode(context: Context): Int = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

fun getVersionName(context: Context): String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

/**
 * "NONE" when there is no active network.
 */
@Suppress("DEPRECATION")
fun getNetWorkTypeName(context: Context): String =
    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.typeName ?: "NONE"

/** pid 对应的进程名，找不到时为 null */
fun getProcessName(context: Context, pid: Int): String? =
    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
        ?.firstOrNull { it.pid == pid }?.processName

/** 收起软键盘 */
fun Activity.hindSoftInputExt() {
    // Falls back to the decor view's token when nothing has focus.
    val token = (currentFocus ?: window.decorView).windowToken
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
}

/** 透明状态栏，内容延伸到状态栏下 */
@Suppress("DEPRECATION")
fun Activity.statusTranslucent() {
    // From Lollipop on, the app draws the bar transparent and lays content out beneath it; older
    // systems only get the translucent flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    } else {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}

/** 窗口透明度 0.0-1.0，弹出框时把背景调暗 */
fun Activity.backgroundAlphaExt(alpha: Float) {
    // Reassigning the attributes is what applies the change; mutating them alone does not.
    window.attributes = window.attributes.apply { this.alpha = alpha }
}
