package com.prinovik.helpers

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Accepts an edit only when the resulting text has at most digitsBeforeZero digits before the
 * decimal point and digitsAfterZero after it.
 */
class DecimalDigitsInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int) : InputFilter {

    private val pattern: Pattern =
        Pattern.compile("[0-9]{0,$digitsBeforeZero}(\\.[0-9]{0,$digitsAfterZero})?")

    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        val result = dest.subSequence(0, dstart).toString() +
                source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        // Returning null keeps the edit; "" drops it.
        return if (pattern.matcher(result).matches()) null else ""
    }
}
