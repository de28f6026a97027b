/*
 * The top-level encrypt and decrypt functions delegate to one lazily created singleton, built
 * under synchronization, which forwards each call to its swappable IEncrypt strategy.
 */
package com.app.common.encrypt

import com.app.common.encrypt.type.DESEncrypt

fun encrypt(data: String) = Encrypt.getInstance().encrypt(data)

fun decrypt(data: String) = Encrypt.getInstance().decrypt(data)

class Encrypt private constructor() {
    companion object{
        private val INSTANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Encrypt()
        }

        fun getInstance() = INSTANCE
    }

    // Replacing this strategy changes both the algorithm and the default key for every caller of
    // the singleton.
    var mEncrypt: IEncrypt = DESEncrypt()

    /**
     * 加密
     */
    fun encrypt(data: String, key: String = mEncrypt.getKey()): String {
        return mEncrypt.encrypt(data, key)
    }

    /**
     * 解密
     */
    fun decrypt(data: String, key: String = mEncrypt.getKey()): String {
        return mEncrypt.decrypt(data, key)
    }
}
