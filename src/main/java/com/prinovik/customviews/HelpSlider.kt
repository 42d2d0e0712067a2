/*
 * Builds a full-screen help overlay from an HTML string, places it over the activity's content
 * view, and slides it vertically to show or hide it. createHelpSlider must run first. It inflates
 * the layout, routes tel: and mailto: links to dialer and email intents, and makes sure the
 * content sits inside a FrameLayout that can hold the overlay. It also records the screen height.
 * show and hide animate between oldYValue and fixed targets, and hide also detaches the overlay.
 * Tapping the overlay or double-tapping its ScrollView calls hide.
 */
package com.prinovik.customviews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.prinovik.utils.MyGestureDetector
import com.prinovik.utils.Utilities

import org.cdta.iride.R

/**
 * Separates out logic for showing/hiding the Help drawer/slider
 * @param [activity] the Activity on which this slider is being created
 */
class HelpSlider(private val activity: Activity) {
    private var helpSlider: View? = null
    private var relativeLayout: RelativeLayout? = null
    private var doubleTapHelpTv: TextView? = null
    private var content: ViewGroup? = null
    private var parent: FrameLayout? = null
    private var screenHeight: Float = 0.toFloat()
    /**
     * Y offset that the next show or hide animation starts from. It is screenHeight while hidden
     * and actionBarHeight once shown.
     */
    private var oldYValue: Float = 0.toFloat()
    private var helpSliderShown = false
    /**
     * Always 0, so after show, oldYValue marks the slider as resting at the top of its parent.
     */
    private val actionBarHeight = 0

    val isShowing: Boolean
        get() = helpSliderShown

    /**
     * Creates the help drawer and attaches it to the activity's layout
     *
     * @param helpText the string to be used to create the html for display in help drawer
     */
    fun createHelpSlider(helpText: String) {
        val htmlData = Utilities.getHtmlData(helpText, activity)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        helpSlider = inflater.inflate(R.layout.help_slider, null)
        relativeLayout = helpSlider!!.findViewById<View>(R.id.help_screen) as RelativeLayout
        addDoubleTapListener(relativeLayout!!) //add gesturedetector to help scrollview
        val webView = helpSlider!!.findViewById<WebView>(R.id.webView)
        doubleTapHelpTv = helpSlider!!.findViewById(R.id.doubleTapHelpTv)
        webView.settings.javaScriptEnabled = true
        webView.setOnTouchListener(object : View.OnTouchListener {

            // WebView touches go to MyGestureDetector, and its result is returned as the consumed
            // flag.
            val gestureDetector = GestureDetector(activity, MyGestureDetector(activity))

            override
            fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return gestureDetector.onTouchEvent(event)
            }
        })
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // If request is null, this gives the string "null". That matches neither scheme,
                // so the call falls through to default handling.
                val urlString = request?.url.toString()
                if (urlString!!.startsWith("tel:")) {
                    handleTelLink(urlString)
                    return true
                } else if (urlString!!.startsWith("mailto:")) {
                    // Everything after the scheme, up to any query part, becomes the
                    // recipient.
                    val emailAddress = urlString!!.replace("mailto:", "").substringBefore("?")
                    // For example, mailto:name?subject=x gives the recipient name, and the subject
                    // part is dropped.
                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(emailAddress))
                    sharingIntent.type = "message/rfc822"
                    activity.startActivity(sharingIntent)
                    return true
                } else {
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
        // The null base URL loads the string as inline data. Any link the user follows passes
        // through the client above.
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null)
        webView.visibility = View.VISIBLE

        //allow user to tap anywhere on the help slider to hide it
        helpSlider!!.setOnClickListener { hide() }

        // MATCH_PARENT on both axes lets the slider cover the whole parent.
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.LEFT
        )
        helpSlider!!.layoutParams = params
        // Locates the ViewGroup holding the content view. Normally that is its parent
        // LinearLayout. If that cast fails, SDKs below JELLY_BEAN_MR2 use the content view itself,
        // and newer ones use its parent as a plain ViewGroup.
        try {
            content = activity.findViewById<View>(android.R.id.content).parent as LinearLayout
        } catch (e: ClassCastException) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                content = activity.findViewById<View>(android.R.id.content) as ViewGroup
            } else {
                content = activity.findViewById<View>(android.R.id.content).parent as ViewGroup
            }

        }

        try {
            // The overlay needs a FrameLayout parent so it can stack over content. If content sits
            // in a LinearLayout, a new FrameLayout takes index 0 there. Content is removed before
            // being re-added, because a view can have only one parent.
            parent = content!!.parent as FrameLayout
        } catch (e: ClassCastException) {
            val linearParent = content!!.parent as LinearLayout
            parent = FrameLayout(activity)
            linearParent.addView(parent, 0)
            linearParent.removeView(content)
            parent!!.addView(content)
        }

        // Added last, so it draws above content.
        parent!!.addView(helpSlider)

        // With fillAfter, shifting by 1.0 of its own height parks the slider just below its own
        // bottom edge until show runs.
        var helpSliderAnimation = TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f)
        helpSliderAnimation.fillAfter = true
        helpSlider!!.startAnimation(helpSliderAnimation)

        //needed to position help screen off screen
        val displaymetrics = DisplayMetrics()
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                .getMetrics(displaymetrics)
        // Pixel height of the display, used as the hidden position by hide and as the start of the
        // first show.
        screenHeight = displaymetrics.heightPixels.toFloat()
        oldYValue = screenHeight
    }

    /**
     * Opens the dialer for the given tel: URL
     *
     * @param url the URL to initiate the call
     */
    private fun handleTelLink(url: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.setData(Uri.parse(url))
        activity.startActivity(intent)
    }

    private fun addDoubleTapListener(helpSlider: RelativeLayout) {

        // Only direct ScrollView children of help_screen get the double-tap handler; nested ones
        // are not searched.
        for (i in 0 until helpSlider.childCount) {
            val view = helpSlider.getChildAt(i)

            if (view is ScrollView) {
                val gdt = GestureDetector(
                        activity,
                        object : GestureDetector.SimpleOnGestureListener() {
                            override
                            fun onDoubleTap(e: MotionEvent): Boolean {
                                hide()
                                return true
                            }

                            override
                            // Returning true on down keeps the detector receiving the rest of the
                            // gesture, which it needs to recognise a double tap.
                            fun onDown(e: MotionEvent): Boolean {
                                return true
                            }
                        })

                view.setOnTouchListener(object : View.OnTouchListener {
                    override
                    fun onTouch(view: View?, event: MotionEvent?): Boolean {
                        // The listener reports every event as consumed, so the ScrollView's own
                        // touch handling is not invoked.
                        gdt.onTouchEvent(event)
                        return true
                    }
                })
            }
        }
    }

    fun show(animate: Boolean) {
        // Slides from oldYValue to a Y offset of 1 pixel over 500 ms. This animation has no
        // fillAfter, so once it ends the slider draws at its layout position.
        val anim = TranslateAnimation(0.0f, 0.0f, oldYValue, 1.0f)
        anim.duration = 500
        if (animate)
            helpSlider!!.startAnimation(anim)
        oldYValue = actionBarHeight.toFloat()
        helpSliderShown = true
        doubleTapHelpTv?.text = activity.getString(R.string.help_label_close)
    }

    fun hide() {

        //get animation start and end location
        val anim = TranslateAnimation(0.0f, 0.0f, oldYValue, screenHeight)
        anim.fillAfter = true
        anim.duration = 500
        oldYValue = screenHeight
        helpSlider!!.startAnimation(anim)
        // Detaches the slider from parent; show never adds it back.
        parent!!.removeView(helpSlider)

        // The FrameLayout cast relies on createHelpSlider having placed content inside a
        // FrameLayout. All four margins are then reset to zero.
        val params = content!!.layoutParams as FrameLayout.LayoutParams
        params.setMargins(0, 0, 0, 0)
        content!!.layoutParams = params

        helpSliderShown = false
        doubleTapHelpTv?.text = activity.getString(R.string.help_label)
    }
}
