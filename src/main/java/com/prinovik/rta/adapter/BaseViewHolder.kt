package com.prinovik.rta.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holder whose views are reset by clear() before each bind.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun clear()

    open fun onBind(position: Int) {
        clear()
    }
}
