package com.pellemex.yingba.base.utils

/**
 * 按宽度缩放
 */
fun String?.ossZoomByWidth(width:Int):String = "${this}?x-oss-process=image/resize,w_$width"
