/*
 * Stores one subscription as a Room row in subscriptionTable, keyed by subscriptionId; the nested
 * Card cannot be stored without a type converter.
 */
package com.prinovik.autobuy.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Two rows with the same subscriptionId clash on the primary key, and walletContentsId is the only
 * nullable column.
 */
@Entity(tableName = "subscriptionTable")
data class Result(
    val card: Card,
    val dateReplenishExpires: String,
    val isAccountBased: Boolean,
    val paymenttype: String,
    val paymenttypeId: Int,
    val replenishPrice: Double,
    val replenishThreshold: Double,
    val replenishValue: Double,
    val status: String,
    val statusId: Int,
    @PrimaryKey val subscriptionId: Int,
    val ticketId: Int,
    val walletContentsId: Int?,
    val walletId: Int
)
