/*
 * Holds one id that Gson reads from the key resumeEducationExperienceI.
 */
package com.pellemex.yingba.resume.bean

import com.google.gson.annotations.SerializedName

data class TxtResultBean(
        @SerializedName("resumeEducationExperienceI")
        var addId: Int? = 0//教育新增Id

)
