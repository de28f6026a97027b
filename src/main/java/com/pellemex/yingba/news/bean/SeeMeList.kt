/*
 * Wraps a mutable list of NewsSeeMeBean entries, which starts empty unless one is passed in.
 */
package com.pellemex.yingba.news.bean

import java.util.ArrayList

class SeeMeList(
    var msgResumeDtos: ArrayList<NewsSeeMeBean> = ArrayList()
)
