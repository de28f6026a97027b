package com.app.common.imageloader

import android.content.Context
import android.support.v4.app.Fragment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Glide 加载图片。activity 可为 Context（含 Activity）或 Fragment（为空时按 view 的页面加载）；url 可为网址、本地路径或资源 id。
 */
object ImageLoader {

    fun loader(): ImageLoader = this

    fun load(
        activity: Any?,
        url: Any?,
        view: ImageView,
        defaultResId: Int? = null,
        errorResId: Int? = null,
        isCircle: Boolean = false,
        radius: Float = 0f,
        cacheType: CacheType = CacheType.all,
        isSkipMemoryCache: Boolean = false
    ) {
        // Fragment and Context requests follow that page's lifecycle; otherwise the view's.
        val manager = when (activity) {
            is Fragment -> Glide.with(activity)
            is Context -> Glide.with(activity)
            else -> Glide.with(view)
        }
        // NONE always skips the memory cache too, whatever isSkipMemoryCache says.
        var options = RequestOptions().diskCacheStrategy(cacheType.strategy).skipMemoryCache(isSkipMemoryCache || cacheType == CacheType.NONE)
        defaultResId?.let { options = options.placeholder(it) }
        errorResId?.let { options = options.error(it) }
        // A circle crop wins over radius. radius is cut to whole pixels, so 8.7 becomes 8.
        if (isCircle) options = options.circleCrop()
        else if (radius > 0) options = options.transform(RoundedCorners(radius.toInt()))
        manager.load(url).apply(options).into(view)
    }
}
