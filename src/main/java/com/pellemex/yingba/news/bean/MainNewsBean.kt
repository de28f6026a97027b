/*
 * Pairs a message list, which stays null until set, with an AboveBean created when the object is
 * constructed.
 */
package com.pellemex.yingba.news.bean

class MainNewsBean {
    var msgList: ArrayList<MessageBean>? = null
    var above = AboveBean()
}
