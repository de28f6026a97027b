/*
 * Holds the object-storage bean in memory and mirrors it into preferences, falling back to the
 * stored copy when the memory copy is missing.
 */
package com.pellemex.yingba.base.data

import com.app.common.save.Preference
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.api.oss.OssDataBean

object OssData {
    //阿里云oss的bean
    private var ossbeanSPF by Preference(App.getInstance(), "ossbean", OssDataBean())
    var ossbean: OssDataBean? = null
        set(value) {
            // Assigning null is ignored, so the previous bean stays in place.
            if (value != null) {
                field = value
                ossbeanSPF = value
            }
        }
        get() {
            if (field == null) {
                // A stored bean whose createTime is 0 or less is treated as absent and yields
                // null.
                return if (ossbeanSPF.createTime > 0) ossbeanSPF else null
            }
            return field
        }
}
