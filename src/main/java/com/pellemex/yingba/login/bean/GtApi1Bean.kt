/*
 * Holds an Int success value and challenge and gt strings; unlike the other beans it does not
 * implement Serializable.
 */
package com.pellemex.yingba.login.bean

data class GtApi1Bean(
    var success: Int,
    var challenge: String,
    var gt: String
)
