/*
 * Reports whether a list already holds a product whose product id is equal.
 */
@file:JvmName("PurchaseRepositoryKt")

package com.prinovik.purchase.repo

import com.prinovik.purchase.models.Products

internal fun isInAddedList(p: Products, list: List<Products>): Boolean {
    list.forEach { v ->
        if (p.getProductId().equals(v.getProductId())) {
            return true
        }
    }
    return false
}
