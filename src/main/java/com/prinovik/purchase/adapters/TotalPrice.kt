/*
 * Receives StepOneDataAdapter's running total and its full product list.
 */
package com.prinovik.purchase.adapters

import com.prinovik.purchase.models.Products

interface TotalPrice {
    fun getTotalPrice(value : Float, allListItems: List<Products>)
}
