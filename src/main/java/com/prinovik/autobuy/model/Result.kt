package com.prinovik.autobuy.model

/**
 * Gson bypasses this constructor, so absent fields may be null despite non-null types.
 */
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
    val subscriptionId: Int,
    val ticketId: Int,
    val walletContentsId: Int?,
    val walletId: Int
)
