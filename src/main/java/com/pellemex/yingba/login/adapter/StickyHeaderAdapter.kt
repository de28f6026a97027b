/*
 * Declares what a sticky-header adapter supplies: a group key for each position, and creation and
 * binding of the header holder.
 */
package com.pellemex.yingba.login.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

interface StickyHeaderAdapter<T : RecyclerView.ViewHolder> {

    //positon对应分组的第一个位置，id则代表是哪一组的标志
    fun getHeaderId(position: Int): String

    //绑定吸顶创建viewHolder
    fun onCreateHeaderViewHolder(parent: ViewGroup): T

    //绑定吸顶的数据源
    fun onBindHeaderViewHolder(viewHolder: T, position: Int)

}
