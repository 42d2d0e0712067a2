/*
 * Feeds a RecyclerView with a growing list of stops and, while a page loads, a spinner row at the
 * end. The adapter keeps the very list it was given, so addItems, addLoading, removeLoading and
 * clear change that list in place before notifying the view. Because the spinner is just the last
 * element of stopList, removeLoading has to run before addItems.
 */
package com.prinovik.rta.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinovik.routes.adapter.ItemClickListener
import com.prinovik.routes.model.Stop

import org.cdta.iride.R

class StopsPagingAdapter(stopList: MutableList<Stop>, private val itemClickListener: ItemClickListener):
    RecyclerView.Adapter<BaseViewHolder>() {
    private var isLoaderVisible = false
    private val stopList: MutableList<Stop> = stopList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Any unknown view type falls back to the stop row, the same as VIEW_TYPE_NORMAL.
        when (viewType) {
            VIEW_TYPE_LOADING -> {
                return ProgressHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false))
            }
            VIEW_TYPE_NORMAL -> {
                return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rta_stopes_list_item, parent, false))
            }else -> {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rta_stopes_list_item, parent, false))
        }
        }

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBind(position);
    }

    /**
     * Only the final position is a spinner, and only while isLoaderVisible is set; e.g. with 10
     * stops plus the placeholder, position 10 gives VIEW_TYPE_LOADING and positions 0 to 9 give
     * VIEW_TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        if (isLoaderVisible) {
            return if (position == stopList!!.size - 1)
                VIEW_TYPE_LOADING
            else
                VIEW_TYPE_NORMAL
        } else {
            return VIEW_TYPE_NORMAL
        }
    }

    override fun getItemCount(): Int {
        return stopList.size
    }

     fun addItems(postItems: List<Stop>) {
        stopList.addAll(postItems)
        Log.e("All Items", (""+stopList.size).toString())
        notifyDataSetChanged()
    }

    /**
     * Appends a blank Stop as the spinner row, which getItemViewType maps to the loading layout
     * because it sits at the last index.
     */
    fun addLoading() {
        isLoaderVisible = true;
        stopList.add(Stop(0, "", "",0.0,0,0.0,"",0,false,0,false))
        notifyItemInserted(stopList.size - 1)
    }

    /**
     * Drops the last entry of stopList, which is the placeholder only if addLoading made the
     * latest append; on an empty list position is -1 and nothing is removed.
     */
    fun removeLoading() {
        isLoaderVisible = false
        val position: Int = stopList.size - 1
        val item: Stop? = if (position != -1 && position < stopList.size) getItem(position) else null
        if (item != null) {
            stopList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear(){
        stopList.clear()
        notifyDataSetChanged()
    }

    private fun getItem(position: Int): Stop? {
        return stopList!!.get(position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var stopNameTextView: TextView = itemView.findViewById(R.id.stop_name)
        var layout_item: LinearLayout = itemView.findViewById(R.id.layout_item)
        override fun clear() {
        }

        override fun onBind(position: Int) {
            super.onBind(position)
            // The stop is read at bind time, so the click handler passes the stop at this position
            // when the row was last bound.
            val stop = stopList[position]
            stopNameTextView.text = stop.name
            //OnClick
            layout_item.setOnClickListener {
                itemClickListener.onItemClick(stop)
            }
        }
    }

    inner class ProgressHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun clear() {
        }
    }

    companion object {

        private const val VIEW_TYPE_LOADING = 0
        private const val VIEW_TYPE_NORMAL = 1
    }
}
