/*
 * Holds one payment card's details; every field has a default, so Kotlin also gives the class a
 * no-argument constructor.
 */
package com.prinovik.autobuy.model

data class Card(
    val cardNumber: Int = 0,
    val cardType: String = "",
    val dateExpires: String = "",
    val lastFour: String = "",
    val paymentTypeId: Int = 0
)
