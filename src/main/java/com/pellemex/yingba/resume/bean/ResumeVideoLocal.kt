/*
 * Extends the video section with two local strings, which Gson maps by their field names.
 */
package com.pellemex.yingba.resume.bean

import java.io.Serializable

class ResumeVideoLocal : ResumeVideo(), Serializable {
    companion object {
        private val serialVersionUID = 65920514295981934L
    }

    var videoLocalPath: String? = null
    var videoLocalThumb: String? = null

}
