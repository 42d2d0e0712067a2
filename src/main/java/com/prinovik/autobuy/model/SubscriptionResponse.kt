package com.prinovik.autobuy.model

/**
 * Response received for a single subscription request
 */
data class SubscriptionResponse(val message: String, val result: Result, val status: String,
                                val success: Boolean)
