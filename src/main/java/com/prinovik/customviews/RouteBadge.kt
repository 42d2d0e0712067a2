package com.prinovik.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import org.cdta.iride.R

/**
 * Custom view that displays a route badge
 * User can customize using xml
 */
class RouteBadge : View {
    // Label to display for badge
    private var badgeLabel: String? = null
    // Background color of badge
    private var badgeColor: Int = 0
    // Size of text for badge label
    private var labelSize: Int = 0
    // Color of the text to be displayed
    private var labelColor: Int = 0

    // Default radius for badge
    private var defaultRadius = 70

    // Paint for the badge
    private var badgePaint: Paint? = null
    // Size of the bounds that will be used for the text
    private var bounds: Rect? = null

    constructor(context: Context) : super(context) {
        customize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        customize(context, attrs)
    }

    /**
     * Does the work to setup customizations
     * @param context the context from which this RouteBadge is created
     * @param attrs the AttributeSet that was passed in to set the customizations
     */
    private fun customize(context: Context, attrs: AttributeSet?) {
        // Despite its name, this value is used as the full width and height when the parent does
        // not fix the size.
        defaultRadius = context.resources.getDimensionPixelSize(R.dimen.route_badge_small)
        badgePaint = Paint()
        bounds = Rect()
        // Without attrs the label stays null, so onDraw draws nothing.
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.RouteBadge, 0, 0)
            try {
                // Colors are read as plain integers. The default of 0 is fully transparent.
                badgeColor = typedArray.getInteger(R.styleable.RouteBadge_badgeColor, 0)
                labelColor = typedArray.getInteger(R.styleable.RouteBadge_labelColor, 0)
                labelSize = typedArray.getDimensionPixelSize(R.styleable.RouteBadge_labelSize, 0)
                badgeLabel = typedArray.getString(R.styleable.RouteBadge_badgeLabel)
            } finally {
                // Recycling in finally returns the array even if reading an attribute fails.
                typedArray.recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (!TextUtils.isEmpty(badgeLabel)) {
            // The circle is sized from the width only. For example, a width of 70 gives a centre
            // at (35, 35) and a radius of 35. A view shorter than it is wide clips the circle.
            val centerPoint = measuredWidth / 2

            // Draw the circular background
            badgePaint!!.style = Paint.Style.FILL
            badgePaint!!.isAntiAlias = true
            badgePaint!!.color = badgeColor
            canvas.drawCircle(centerPoint.toFloat(), centerPoint.toFloat(), centerPoint.toFloat(), badgePaint!!)

            // Render the text
            badgePaint!!.color = labelColor
            badgePaint!!.textAlign = Paint.Align.CENTER
            badgePaint!!.textSize = labelSize.toFloat()
            // Measuring "0" gives every label the same baseline. For example, centre 35 plus half
            // of a 20px digit height puts the baseline at 45.
            badgePaint!!.getTextBounds("0", 0, 1, bounds!!)
            canvas.drawText(badgeLabel!!, centerPoint.toFloat(), (centerPoint + bounds!!.height() / 2).toFloat(), badgePaint!!)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = View.MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        // EXACTLY keeps the given size, and AT_MOST caps it, so min(70, 100) gives 70. Any other
        // mode uses the default.
        when (widthMode) {
            MeasureSpec.UNSPECIFIED -> widthSize = defaultRadius
            MeasureSpec.AT_MOST -> widthSize = Math.min(defaultRadius, widthSize)
            MeasureSpec.EXACTLY -> {
            }
            else -> widthSize = defaultRadius
        }

        when (heightMode) {
            MeasureSpec.UNSPECIFIED -> heightSize = defaultRadius
            MeasureSpec.AT_MOST -> heightSize = Math.min(defaultRadius, heightSize)
            MeasureSpec.EXACTLY -> {
            }
            else -> heightSize = defaultRadius
        }
        // This overrides whatever super.onMeasure set.
        setMeasuredDimension(widthSize, heightSize)
    }
}
