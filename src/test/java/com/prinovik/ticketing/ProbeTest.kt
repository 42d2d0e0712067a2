package com.prinovik.ticketing

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProbeTest {
    @Test
    fun probe() {
        val app = RuntimeEnvironment.getApplication()
        println("PROBE app=" + app.javaClass + " providers=" + app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers?.map { it.name })
        try { println("PROBE wm=" + androidx.work.WorkManager.getInstance(app)) } catch (e: Exception) { println("PROBE wm fail " + e) }
    }
}
