/*
 * Encrypts and decrypts strings with DES/CBC/PKCS5Padding under a fixed IV, and passes the
 * ciphertext through Base64. Both directions catch any Exception, print its stack trace and return
 * an empty string.
 */
package com.app.common.encrypt.type

import com.app.common.encrypt.IEncrypt

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// DES加密实现
class DESEncrypt : IEncrypt {

    /**
     * Eight bytes, which matches the DES block size that CBC needs for its IV. Encrypt and decrypt
     * both use this one array, so they always agree on it.
     */
    private val iv =
        byteArrayOf(0x12, 0x34, 0x56, 0x78, 0x90.toByte(), 0xAB.toByte(), 0xCD.toByte(), 0xEF.toByte())

    override fun getKey(): String {
        return "CHANGEME"
    }

    override fun encrypt(data: String, key: String): String {
        return try {
            // Blank input throws IllegalStateException here, and the catch below turns that into
            // an empty result.
            check(data.isNotBlank())
            val zeroIv = IvParameterSpec(iv)
            val eskey = SecretKeySpec(key.toByteArray(), "DES")
            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, eskey, zeroIv)
            val encryptedData = cipher.doFinal(data.toByteArray())
            Base64.encode(encryptedData)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    override fun decrypt(data: String, key: String): String {
        return try {
            check(data.isNotBlank())
            val byteMi = Base64.decode(data)
            val zeroIv = IvParameterSpec(iv)
            val eskey = SecretKeySpec(key.toByteArray(), "DES")
            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, eskey, zeroIv)
            val decryptedData = cipher.doFinal(byteMi)
            // Decodes the bytes with the platform default charset, which matches data.toByteArray
            // in encrypt.
            String(decryptedData)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
