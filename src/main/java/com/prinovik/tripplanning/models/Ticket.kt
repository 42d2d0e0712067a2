/*
 * Holds one ticket's details, with cost and expiration date kept as strings.
 */
package com.prinovik.tripplanning.models

data class Ticket(
        val ticketname: String,
        val cost: String,
        val type: String,
        val expirationDate: String
)
