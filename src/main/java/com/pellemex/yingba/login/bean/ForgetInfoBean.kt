/*
 * Serializable wrapper around one BasicInfo, defaulting to a fresh empty instance.
 */
package com.pellemex.yingba.login.bean

import java.io.Serializable

data class ForgetInfoBean(var resumeBasicInfo: BasicInfo = BasicInfo()) : Serializable
