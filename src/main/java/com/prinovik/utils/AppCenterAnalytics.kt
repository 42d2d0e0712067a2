package com.prinovik.utils

object AppCenterAnalytics {

    /**
     * The event name for a screen: the key its launcher gave, else the screen's name.
     */
    fun getAnalyticsEvent(name: String, key: String? = null): String = key ?: name
}
