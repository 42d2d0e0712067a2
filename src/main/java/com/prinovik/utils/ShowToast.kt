/*
 * Top-level helpers for forms and UI: an input filter that blocks emoji, a toast shortcut on
 * Context, emptiness and email checks for login and sign-up fields, and a null-to-zero Float
 * conversion.
 */
package com.prinovik.utils

import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.util.Patterns
import android.widget.Toast

// Rejects input containing surrogate (emoji) or other-symbol characters
var EMOJI_FILTER: InputFilter = InputFilter { source, start, end, dest, dstart, dend ->
    for (index in start until end) {
        val type = Character.getType(source[index])
        if (type == Character.SURROGATE.toInt()) {
            // Returning an empty string drops the whole inserted range, not just the offending
            // character; pasting "hi" followed by an emoji inserts nothing. Emoji outside the
            // basic plane arrive as surrogate pairs, so the first surrogate triggers this.
            return@InputFilter ""
        }

        if (type == Character.OTHER_SYMBOL.toInt()) {
            return@InputFilter ""
        }
    }
    // Null tells the framework to accept the source text unchanged.
    return@InputFilter null
}



fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun isInputDataValid(email: String, password: String): Boolean {
    return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

fun isLoginDetailsEmpty(email:String,password:String):Boolean{
    // True when either field is empty, so one blank field is enough.
    if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password))
        return true
    return false
}

fun isAllFieldsAreEmpty(email:String,password:String,cPassword:String,firstName:String,lastName:String):Boolean{
    // True if any one of the five fields is empty.
    if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(cPassword) || TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName))
        return true
    return false
}


fun isValidEmail(email:String):Boolean{
    if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches())
        return true
    return false
}

/**
 * Null becomes 0f; a non-null value round-trips through its string form.
 */
fun Float?.getFloat():Float
    = if (this != null) this.toString().toFloat() else 0f
