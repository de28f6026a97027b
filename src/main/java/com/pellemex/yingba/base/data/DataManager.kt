/*
 * Entry point for wiping user and resume data, forwarding each call to the object that holds that
 * data.
 */
package com.pellemex.yingba.base.data

object DataManager {
    //清除个人信息
    fun clearUserData(isClearPhone: Boolean = true) {
        UserData.clearUserData(isClearPhone)
    }

    //清除简历信息
    fun clearResumeData() {
        ResumeTxtData.clearResumeData()
    }
}
