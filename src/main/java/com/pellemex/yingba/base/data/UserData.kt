/*
 * Keeps the signed-in user's session data in memory and persists each value through Preference
 * delegates, split between the "yingba_user" and "yingba_login" preference files. Each public
 * property has a backing field; the getter falls back to the stored value when the field is blank
 * or zero, and the setter writes both. The token, phone, username and id setters also copy their
 * value into userInfoBean and save the bean again. clearUserData resets everything and then wipes
 * the whole "yingba_user" file.
 */
package com.pellemex.yingba.base.data

import android.content.Context
import com.app.common.encrypt.Encrypt
import com.app.common.encrypt.decrypt
import com.app.common.encrypt.encrypt
import com.app.common.save.Preference
import com.tencent.bugly.crashreport.CrashReport
import com.pellemex.yingba.base.App
import com.pellemex.yingba.base.bean.UserInfo

object UserData {
    private var defaultUserInfo = UserInfo()
    /**
     * Lives in "yingba_login", so the file wipe in clearUserData does not remove it; only
     * assigning userInfoBean replaces it.
     */
    private var mUserInfoBean: UserInfo by Preference(App.getInstance() as Context, "userinfo", UserInfo(), "yingba_login")
    private var mToken: String by Preference(App.getInstance() as Context, "token", "", "yingba_user")
    private var mTokenTimeCreate: Long by Preference(App.getInstance() as Context, "tokenTime", 0L, "yingba_user")
    private var mPhone: String by Preference(App.getInstance() as Context, "phone", "", "yingba_login")
    private var mUserName: String by Preference(App.getInstance() as Context, "username", "", "yingba_user")
    private var mPassword: String by Preference(App.getInstance() as Context, "password", "", "yingba_user")
    private var mHxName: String by Preference(App.getInstance() as Context, "hxName", "", "yingba_user")
    private var mImgHeader: String by Preference(App.getInstance() as Context, "userHeader", "", "yingba_user")
    private var mId: Int by Preference(App.getInstance() as Context, "userId", 0, "yingba_user")

    @get:JvmName("userInfoBeanValue")
    var userInfoBean: UserInfo = defaultUserInfo
        get() {
            // A bean with a blank accessToken counts as not loaded. After a restart the field
            // holds defaultUserInfo, so the stored bean is returned.
            return if (field?.accessToken.isNullOrBlank()) {
                mUserInfoBean
            } else {
                field
            }
        }
        set(value) {
            field = value
            mUserInfoBean = value
        }

    /**
     * 清空用户数据
     */
    fun clearUserData(isClearPhone: Boolean = true) {
        // The bean is reset first. The setters below then write their empty values into whatever
        // bean the getter returns and save it.
        userInfoBean = defaultUserInfo
        token = ""
        tokenTimeCreate = 0
        password = ""
        username = ""
        // Passing false keeps the phone both in memory and in the "yingba_login" file, because the
        // file wipe below does not touch that file.
        if (isClearPhone) phone = ""
        id = 0
        //清除用户所有数据
        App.getInstance().getSharedPreferences("yingba_user", Context.MODE_PRIVATE).edit().clear().apply()
    }

    @get:JvmName("tokenValue")
    @set:JvmName("setTokenValue")
    var token: String = ""
        get() = if (field.isBlank()) {
            mToken
        } else {
            field
        }
        set(value) {
            field = value
            mToken = value
            // The getter may return the stored bean. Reassigning mUserInfoBean saves the updated
            // token into the persisted copy as well.
            userInfoBean?.let {
                it.accessToken = value
                mUserInfoBean = it
            }
        }

    var tokenTimeCreate: Long = 0L
        set(value) {
            field = value
            mTokenTimeCreate = value
        }
        get() = if (field == 0L) {
            mTokenTimeCreate
        } else {
            field
        }

    var password: String = ""
        get() =
            if (field.isBlank()) {
                // stored value is encrypted
                if (mPassword.isBlank()) {
                    ""
                } else {
                    // The stored value is ciphertext and is decrypted only when the in-memory
                    // field is empty.
                    Encrypt.getInstance().decrypt(mPassword)
                }
            } else {
                field
            }
        set(value) {
            field = value
            // A blank value is stored as "" instead of being encrypted, so the getter's blank
            // check turns it back into "".
            mPassword = if (value.isBlank()) "" else Encrypt.getInstance().encrypt(value)
        }

    var phone: String = ""
        get() = if (field.isBlank()) {
            mPhone
        } else {
            field
        }
        set(value) {
            field = value
            mPhone = value
            userInfoBean?.let {
                it.user.phone = value
                mUserInfoBean = it
            }
        }


    var username: String = ""
        get() = if (field.isBlank()) {
            mUserName
        } else {
            field
        }
        set(value) {
            field = value
            mUserName = value
            userInfoBean?.let {
                it.user.username = value
                mUserInfoBean = it
            }
        }

    var id: Int = 0
        get() = if (field == 0) {
            mId
        } else {
            field
        }
        set(value) {
            field = value
            mId = value
            userInfoBean?.let {
                it.user.id = value
                mUserInfoBean = it
            }
            // Every assignment, including the 0 set by clearUserData, also sets the user scene tag
            // in Bugly crash reports.
            CrashReport.setUserSceneTag(App.getInstance(), value)
        }

    var imgHeader: String = ""
        get() = if (field.isBlank()) {
            mImgHeader
        } else {
            field
        }
        set(value) {
            field = value
            mImgHeader = value
        }

    var hxName: String = ""
        get() = if (field.isBlank()) {
            mHxName
        } else {
            field
        }
        set(value) {
            field = value
            mHxName = value
        }

    var isLogin: Boolean = false
        get() {
            // Login is valid while the token is non-blank and less than 6 days old: 86400 × 6 ×
            // 1000 = 518,400,000 ms. If tokenTimeCreate is 0, the elapsed time is the whole epoch
            // time, so the result is false.
            return token.isNotBlank() && System.currentTimeMillis() - tokenTimeCreate < 86400L * 6 * 1000
        }
        set(value) {
            field = value
        }

    /**
     * The JvmName annotations rename the generated accessors, so these explicit functions give
     * Java callers plain getter and setter names.
     */
    fun getUserInfoBean(): UserInfo = userInfoBean

    fun getToken(): String = token

    fun setToken(value: String) {
        token = value
    }
}
