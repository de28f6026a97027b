/*
 * Caches the current city, the selected city and the city ID in memory, backed by preferences.
 * Each setter writes both the field and the stored value. Each getter falls back to the stored
 * value while the field is empty, as it is after a process restart.
 */
package com.pellemex.yingba.base.data

import com.app.common.save.Preference
import com.pellemex.yingba.base.App

object InfoData {

    private var mCityLocal by Preference(App.getInstance(), "cityLocal", "")

    var cityLocal: String = ""
        set(value) {
            field = value
            mCityLocal = value
        }
        get() {
            // A blank cached value counts as unset, so assigning "" reads back the stored value,
            // which the setter has also set to "".
            return if (field.isBlank()) {
                mCityLocal
            } else field
        }

    private var mCityLocalSelect by Preference(App.getInstance(), "cityLocal_select", "")

    var cityLocalSelect: String = ""
        set(value) {
            field = value
            mCityLocalSelect = value
        }
        get() {
            return if (field.isBlank()) {
                mCityLocalSelect
            } else field
        }


    /**
     * Before any ID has been saved, reads return 37.
     */
    private var mCityLocalId by Preference(App.getInstance(), "cityLocal_id", 37)

    var cityLocalId: Int = 0
        set(value) {
            field = value
            mCityLocalId = value
        }
        get() {
            // Zero means unset, so the stored ID is returned; after a fresh start that is 37.
            return if (field == 0) {
                mCityLocalId
            } else field
        }


    //true 首次简历编辑  false 非首次简历编辑
    var isFirstResume: Boolean = false
}
