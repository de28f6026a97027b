/*
 * Defines a pluggable string cipher that also supplies its own default key.
 */
package com.app.common.encrypt

interface IEncrypt {
    fun encrypt(data: String, key: String): String
    fun decrypt(data: String, key: String): String
    fun getKey(): String
}
