package com.pellemex.yingba.base.api.oss

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * OSS 临时凭证的解密：Base64 的 DES/ECB/PKCS5Padding 密文，密钥取 key 的前 8 个字节。
 */
object DESUtil {
    fun decryptECB(data: String?, key: String): String {
        if (data.isNullOrBlank()) return ""
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray().copyOf(8), "DES"))
        return String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)))
    }
}
