package com.prinovik.settings

import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/** What the settings and help job tests share. */
internal object Start {
    /** The help text the stub back end serves (stubs/server/data/helptext.json). */
    fun helpText(): JsonObject =
        JsonParser.parseString(File("stubs/server/data/helptext.json").readText()).asJsonObject

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()
}
