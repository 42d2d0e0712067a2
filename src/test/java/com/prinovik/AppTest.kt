package com.prinovik

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

/** What the tests share: the stub back end, waiting on the app's threads, and screenshots. */
object AppTest {
    fun server(): StubServer = StubServer.startOnce()

    /** Runs the main looper until [done] holds; the app's network calls run on their own threads. */
    fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out after $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** Saves what [view] shows as target/screens/[name].png. */
    fun screenshot(view: View, name: String): File {
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun screenshot(activity: Activity, name: String): File = screenshot(activity.window.decorView, name)
}
