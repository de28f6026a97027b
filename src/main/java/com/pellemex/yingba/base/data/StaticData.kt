/*
 * Stores flags and a resume status in a separate preference file named by ACCOUNT. Because only
 * these keys live in that file, clearStaticData can wipe exactly this data by clearing the whole
 * file.
 */
package com.pellemex.yingba.base.data

import android.content.Context
import com.app.common.save.Preference
import com.pellemex.yingba.base.App

object StaticData {
    private const val ACCOUNT = "yingba_static"

    var isVideoTips by Preference(App.getInstance(), "isVideoTips", defaultValue = false, name = ACCOUNT)

    var resumeStatus by Preference(App.getInstance(), "resumeStatus", defaultValue = 0, name = ACCOUNT)

    var isShowUpdateApk by Preference(App.getInstance(), "isShowUpdateApk", defaultValue = false, name = ACCOUNT)

    //清除静态数据
    fun clearStaticData() {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        App.getInstance().getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
