/*
 * Lets a fragment switch its host activity's icon between hamburger and back.
 */
package com.prinovik.tripplanning.ui

interface HideShowIconInterface {
    fun showHamburgerIcon()
    fun showBackIcon()
}
