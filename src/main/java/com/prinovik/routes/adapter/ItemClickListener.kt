/*
 * Callback an adapter calls with the tapped row's item, typed as Any?.
 */
package com.prinovik.routes.adapter

interface ItemClickListener {
    fun onItemClick(any: Any?)
}
