/*
 * Empty base type bounding MsgHxInfoBean's extension payload.
 */
package com.hyphenate.easeui.bean

open class ExtBaseBean {
}
