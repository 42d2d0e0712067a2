/*
 * Carries the card and replenish settings for creating a subscription; walletContentsId and
 * ticketId default to null, so callers can leave either out.
 */
package com.prinovik.autobuy.model

data class CreateSubscriptionRequest(
    val card: Card,
    val dateReplenishExpires: String,
    val isAccountBased: Boolean,
    val replenishPrice: Double,
    val replenishThreshold: Double,
    val replenishValue: Double,
    val walletContentsId: Int? = null,
    val ticketId: Int? = null
)
