/*
 * Callback with one method that asks the implementer to reload its data.
 */
package com.prinovik.listeners

interface TicketExpiryListener {
    fun refreshData()
}
