/*
 * Wraps one interview invitation, defaulting to an empty InviteInfo so the field is never null.
 */
package com.pellemex.yingba.my.bean

data class InviteDetailBean(
    var jobinterviewinfo: InviteInfo = InviteInfo()
)
