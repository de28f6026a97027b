/*
 * Adds a nullable bannerList to whatever HotJob carries; null means no list was set.
 */
package com.pellemex.yingba.job.bean

import java.util.ArrayList

class JobBannerListBean : HotJob() {
    var bannerList: ArrayList<JobBannerBean>? = null
}
