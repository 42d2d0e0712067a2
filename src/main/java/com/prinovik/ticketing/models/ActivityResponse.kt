/*
 * Holds a response envelope whose result is a list of wallet activity records.
 */
package com.prinovik.ticketing.models

data class ActivityResponse(
    val message: String,
    val result: List<WalletActivity>,
    val status: String,
    val success: Boolean
)
