/*
 * Keeps one shared TestData, created through Holder, exposing a mutable click flag.
 */
package com.pellemex.yingba.test

class TestData private constructor(){
    var isClick:Boolean=false

    object Holder{val instance= TestData()}
    companion object {
        val instatnce=Holder.instance
    }
}
