/*
 * Bundles a device UUID, nickname and person id as three non-null strings.
 */
package com.prinovik.walletinstructions.model

data class CreateWalletRequest(
    val deviceUUID: String,
    val nickname: String,
    val personId: String
)
