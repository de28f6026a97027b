package com.app.common.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.common.adapter.util.ItemViewDelegate
import com.app.common.adapter.util.ViewHolder

/**
 * 多类型列表适配器：每条数据交给第一个 isForViewType 为真的 ItemViewDelegate 绑定
 */
open class MultiItemTypeAdapter<T>(
    private val context: Context?,
    private val datas: List<T>,
    private val onItemClickListener: ((view: View, holder: RecyclerView.ViewHolder, position: Int) -> Unit)?
) : RecyclerView.Adapter<ViewHolder>() {

    private val mDelegates = ArrayList<ItemViewDelegate<T>>()
    /** 长按回调，长按总是被消费 */
    protected var mItemLongClickListener: ((view: View, holder: RecyclerView.ViewHolder, position: Int) -> Unit)? = null

    fun addItemViewDelegate(delegate: ItemViewDelegate<T>) {
        mDelegates.add(delegate)
    }

    /**
     * The view type is the index of the first matching delegate, so registration order decides;
     * with no match it is -1.
     */
    override fun getItemViewType(position: Int): Int =
        mDelegates.indexOfFirst { it.isForViewType(datas[position], position) }

    override fun getItemCount(): Int = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // A null context falls back to the parent's.
        val itemView = LayoutInflater.from(context ?: parent.context)
            .inflate(mDelegates[viewType].getItemViewLayoutId(), parent, false)
        val holder = ViewHolder(itemView)
        // Listeners read adapterPosition at click time, so they follow later moves; it is
        // RecyclerView.NO_POSITION while the item is being removed.
        onItemClickListener?.let { listener ->
            itemView.setOnClickListener { listener(it, holder, holder.adapterPosition) }
        }
        mItemLongClickListener?.let { listener ->
            itemView.setOnLongClickListener {
                listener(it, holder, holder.adapterPosition)
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A full bind gets an empty payload list.
        onBindViewHolder(holder, position, ArrayList())
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        mDelegates[holder.itemViewType].convert(holder, datas[position], position, payloads)
    }
}
