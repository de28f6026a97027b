/*
 * Image size bounds converted from dp to pixels once, on first access, so EaseUI's context must
 * already be set.
 */
package com.hyphenate.easeui

import com.app.common.extensions.dp2px

object EaseConfig {


    val IMG_MIN_WIDTH = EaseUI.getInstance().context.dp2px(60)

    val IMG_MIN_HEIGHT = EaseUI.getInstance().context.dp2px(60)

    val IMG_MAX_WIDTH = EaseUI.getInstance().context.dp2px(120)

    val IMG_MAX_HEIGHT = EaseUI.getInstance().context.dp2px(200)
}
