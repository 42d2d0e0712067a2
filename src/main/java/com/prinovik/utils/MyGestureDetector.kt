/*
 * Hides the help slider of a hosting BaseActivity on a double tap and logs tap events. Any
 * failure, such as a host that is not a BaseActivity or a missing slider, is caught and printed.
 */
package com.prinovik.utils

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import com.prinovik.base.BaseActivity

class MyGestureDetector(private val activity: Activity) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent?): Boolean {
        return super.onDown(e)
    }

    override fun onDoubleTap(e: MotionEvent?): Boolean {
        try {

            println("in Double tap")
            // The elvis throw turns a missing helpSlider into an exception that the catch below
            // absorbs, so hide() runs only on a present, showing slider.
            if ((activity as BaseActivity).helpSlider?.isShowing ?: throw NullPointerException()) {
                (activity as BaseActivity).helpSlider?.hide()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The double tap is reported as consumed even when hiding failed.
        return true
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        println("in single tap up")
        return super.onSingleTapUp(e)
    }
}
