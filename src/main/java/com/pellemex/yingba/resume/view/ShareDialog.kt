/*
 * A bottom-sheet share dialog, opened through the route /dialog/share. ARouter injection fills its
 * link, title, description and optional thumbnail address. Each share button hands these to a
 * share manager for a WeChat chat, WeChat moments, QQ or Weibo. The WeChat and Weibo paths first
 * load a thumbnail Bitmap through getBitmap inside a coroutine. The QQ path passes only the
 * address string. Weibo sharing first checks that the client is installed, and shows an error
 * toast otherwise.
 */
package com.pellemex.yingba.resume.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.common.extensions.getDrawableExt
import com.app.common.extensions.setOnClickExtNoFast
import com.bumptech.glide.Glide
import com.pellemex.yingba.R
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.dialog.BottomDialog
import com.pellemex.yingba.base.loginshare.ShareQQManager
import com.pellemex.yingba.base.loginshare.ShareWechatManager
import com.pellemex.yingba.base.loginshare.ShareWeiboManager
import kotlinx.coroutines.experimental.async
import net.util.BitmapUtil

@Route(path = "/dialog/share")
class ShareDialog : BottomDialog(true) {
    override fun bindLayout(): Int = R.layout.resume_view_share

    /**
     * The empty defaults stand only until injection overwrites them from the route arguments.
     */
    @Autowired(name = "share_url")
    @JvmField
    var url: String = ""

    @Autowired(name = "share_title")
    @JvmField
    var title: String = ""

    @Autowired(name = "share_desc")
    @JvmField
    var desc: String = ""

    /**
     * This field is nullable, and null makes getBitmap fall back to the bundled icon, while QQ
     * gets a fixed default image address instead.
     */
    @Autowired(name = "share_thumbUrl")
    @JvmField
    var thumbUrl: String? = null

    override fun onStart() {
        super.onStart()
        // The sheet is stretched to full screen width and sized in height to its content; this
        // runs after super.onStart() so the dialog window exists.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private lateinit var mLLWechat: View
    override fun initView() {
        super.initView()
        mLLWechat = mRootView.findViewById(R.id.llWechat)
    }

    override fun initValue() {
        super.initValue()
    }

    override fun initListener() {
        super.initListener()
        // view!! assumes the fragment's view has been created, which holds once initListener runs.
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickExtNoFast {
            dismiss()
        }
        view!!.findViewById<LinearLayout>(R.id.llWechat).setOnClickExtNoFast {
            // getBitmap blocks on Glide's get(), so the work runs in async to keep it off the
            // click handler's thread. Only the first argument differs from the moments button
            // below.
            async {
                ShareWechatManager.shareToWechat(0, url, title, desc, getBitmap(thumbUrl))
            }
        }
        view!!.findViewById<LinearLayout>(R.id.llPengyouquan).setOnClickExtNoFast {
            async {
                ShareWechatManager.shareToWechat(1, url, title, desc, getBitmap(thumbUrl))
            }
        }
        view!!.findViewById<LinearLayout>(R.id.llQQ).setOnClickExtNoFast {
            ShareQQManager.shareToQQ(context as Activity, url, title, desc, thumbUrl ?: "http://cdn.example/share/default_thumb.png")
        }
        view!!.findViewById<LinearLayout>(R.id.llWeibo).setOnClickExtNoFast {
            // context!! requires the dialog to still be attached when clicked.
            if (isWeiBoClientAvailable(context!!)) {
                async {
                    ShareWeiboManager.shareToWeibo(activity as Activity, url, title, desc, getBitmap(thumbUrl))
                }
            } else {
                App.toast.error("请安装微博")
                dismiss()
            }
        }
    }

    /**
     * The result is reached through three fallbacks. First the address is loaded through Glide at
     * 50x50, and any Throwable is swallowed. Next the defaultRes drawable is converted, where only
     * Errors are caught. Last the resource is decoded directly. For a null url the Glide step is
     * skipped entirely.
     */
    private fun getBitmap(url: String?, defaultRes: Int = R.drawable.icon_yingba): Bitmap {
        var bitmap: Bitmap? = null
        if (url != null) {
            try {
                bitmap = Glide.with(App.instance).asBitmap().load(url).submit(50, 50).get()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        if (bitmap == null) {
            try {
                bitmap = BitmapUtil.drawableToBitmap(context!!.getDrawableExt(defaultRes))
            } catch (e: Error) {
                e.printStackTrace()
            }
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(App.instance.resources, defaultRes)
        }
        // The !! throws if decodeResource also produced null.
        return bitmap!!
    }

    /**
     * 检查是否安装微博
     */
    fun isWeiBoClientAvailable(context: Context): Boolean {
        val packageManager = context.packageManager// 获取packagemanager
        // Flag 0 asks only for basic package info, which is enough to compare package names.
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                // Only an exact package-name match counts as installed.
                if (pinfo[i].packageName == "com.sina.weibo") {
                    return true
                }
            }
        }
        return false
    }
}
