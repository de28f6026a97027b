/*
 * Keeps screen metrics, a relaunch flag, and an update date with a count as app-wide values. Each
 * property reads and writes through the Preference delegate under its key, with the given default.
 */
package com.pellemex.yingba.base.data

import com.app.common.save.Preference
import com.pellemex.yingba.base.App

object AppInfoData {

    var width by Preference(App.getInstance(), "app_width", defaultValue = 0)

    var height by Preference(App.getInstance(), "app_height", defaultValue = 0)

    var dpi by Preference(App.getInstance(), "app_dpi", defaultValue = 0)

    var statusHeight by Preference(App.getInstance(), "app_status_height", defaultValue = 0)

    var isRelaunch by Preference(App.getInstance(), "app_is_relaunch", defaultValue = false)

    /**
     * The date is stored as text, not as a date type.
     */
    var sophixUpdateDate by Preference(App.getInstance(), "app_sophix_update_date", defaultValue = "2017-01-01")

    var sophixUpdateCount by Preference(App.getInstance(), "app_sophix_update_count", defaultValue = 0)
}
