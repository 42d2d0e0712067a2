package com.prinovik

import com.solvilix.broward.Splash
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun splashStarts() {
        val a = Robolectric.buildActivity(Splash::class.java).setup().get()
        println("STARTED " + a)
    }
}
