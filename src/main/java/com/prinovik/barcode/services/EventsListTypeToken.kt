/*
 * Keeps the generic List<Events> type so Gson can deserialize JSON arrays of events.
 */
package com.prinovik.barcode.services

import com.prinovik.ticketing.models.Events
import com.google.gson.reflect.TypeToken

internal class EventsListTypeToken : TypeToken<List<Events>>()
