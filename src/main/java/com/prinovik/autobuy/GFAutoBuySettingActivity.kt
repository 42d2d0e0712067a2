package com.prinovik.autobuy

/**
 * Strips "$" and spaces first, so "$ 12.50" parses to 12.5.
 */
private fun String.getDoubleValue(): Double{
    return this.replace("$","").replace(" ","").toDouble()
}
