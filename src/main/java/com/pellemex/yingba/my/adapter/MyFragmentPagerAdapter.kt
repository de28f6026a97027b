/*
 * Feeds a pager fragments by position from list, titling each page from titles at the same index.
 */
package com.pellemex.yingba.my.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.ArrayList

class MyFragmentPagerAdapter(fm: FragmentManager, var list: ArrayList<Fragment>,private val titles:Array<String>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = list[position]

    override fun getCount(): Int = list.size

    /**
     * Titles must cover every fragment, because getCount counts only list.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
