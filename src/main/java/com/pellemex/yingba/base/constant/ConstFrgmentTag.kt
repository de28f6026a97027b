package com.pellemex.yingba.base.constant

/**
 * 简历页三个子页面的标签。
 */
object ConstFrgmentTag {
    const val TAG_FRAGMENT_RESUME_TXT = 1
    const val TAG_FRAGMENT_RESUME_VIDEO_PALY = 2
    const val TAG_FRAGMENT_RESUME_VIDEO_TAKE = 3
}
