/*
 * Holds a ticket's name, cost, type and expiration date, all as strings.
 */
package com.prinovik.helpers.locationutilmodels

data class Ticket(
        val ticketname: String,
        val cost: String,
        val type: String,
        val expirationDate: String)
