package com.app.common.encrypt

import com.app.common.encrypt.type.DESEncrypt

class EncryptKt private constructor() {
    companion object{
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            EncryptKt()
        }
    }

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
