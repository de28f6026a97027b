/*
 * Holds a shared constant whose string value is the same as its own name.
 */
package com.app.common.consts

object ConstCommon {
    const val APPLICATION_ID = "APPLICATION_ID"
}
