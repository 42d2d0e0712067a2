/*
 * Click callback in two forms: a source and destination pair with a position, or one data object
 * with a position.
 */
package com.prinovik.listeners

interface ItemSelectedListener {
    fun onClick(source: Any?, destination: Any?, position: Int)
    fun onClick(data: Any?,position: Int)
}
