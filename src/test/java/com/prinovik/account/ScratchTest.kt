package com.prinovik.account

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.startup.InitializationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScratchTest {
    @Test
    fun scratch() {
        val app = RuntimeEnvironment.getApplication()
        try {
            val info = app.packageManager.getProviderInfo(ComponentName(app, InitializationProvider::class.java), PackageManager.GET_META_DATA)
            println("SCRATCH info=$info meta=${info.metaData?.keySet()} v=${info.metaData?.getString("androidx.work.WorkManagerInitializer")}")
        } catch (e: Throwable) { println("SCRATCH0 $e") }
        try { println("SCRATCH str=" + app.getString(androidx.startup.R.string.androidx_startup)) } catch (e: Throwable) { println("SCRATCH1 $e") }
        try { androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer::class.java) ; println("SCRATCH init ok " + androidx.work.WorkManager.getInstance(app)) } catch (e: Throwable) { e.printStackTrace(); println("SCRATCH2 $e") }
    }
}
