package com.prinovik.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prinovik.AppTest
import org.robolectric.Shadows.shadowOf
import java.io.File

/** What the settings and help job tests share. */
internal object Start {
    /** Waits for [activity] to start [cls], passing over its other starts (such as the location permission request). */
    fun started(activity: Activity, cls: Class<*>, timeoutMs: Long = 30000): Intent {
        var found: Intent? = null
        AppTest.waitUntil(timeoutMs) {
            found = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    /** The help text the stub back end serves (stubs/server/data/helptext.json). */
    fun helpText(): JsonObject =
        JsonParser.parseString(File("stubs/server/data/helptext.json").readText()).asJsonObject

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()
}
