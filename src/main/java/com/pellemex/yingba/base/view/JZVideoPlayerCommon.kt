package com.pellemex.yingba.base.view

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JZVideoPlayerStandard

/**
 * 企业视频列表用的播放器：饺子播放器标准界面，播放与暂停由列表页控制。
 */
class JZVideoPlayerCommon : JZVideoPlayerStandard {
    constructor(context: Context) : super(context)
    /**
     * This constructor is the one used when the player is inflated from a layout.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
