package com.app.common.encrypt.type

/**
 * DES 密文与字符串互转用的 Base64（不换行）。
 */
object Base64 {
    /**
     * The same NO_WRAP flag is used both ways; the output has no line breaks.
     */
    fun encode(bytes: ByteArray): String = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)

    fun decode(data: String): ByteArray = android.util.Base64.decode(data, android.util.Base64.NO_WRAP)
}
