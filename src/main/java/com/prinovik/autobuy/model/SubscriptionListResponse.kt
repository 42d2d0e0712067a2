/*
 * Wraps a list of Result subscriptions together with the reply's message, status text and success
 * flag.
 */
package com.prinovik.autobuy.model

data class SubscriptionListResponse(
    val message: String,
    val result: List<Result>,
    val status: String,
    val success: Boolean
)
