/*
 * A counter widget with minus and plus buttons around a number label. Tapping a button reads the
 * number from the label and steps it by one, with zero as the lower limit. The new value is saved
 * in productValue and shown in the label, and a ProdValue listener gets the new count and the
 * direction of the step. Setting value in code updates the label and the count but does not call
 * the listener.
 */
package com.prinovik.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import org.cdta.iride.R

class AddProductView : LinearLayout {

    internal var context: Context? = null
    private lateinit var myView : View
    private lateinit var valueTextView : TextView
    private lateinit var minusButton : ImageButton
    private lateinit var plusButton : ImageButton
    private var productValue = 0
    /**
     * MAX_POD_VALUE is Int.MAX_VALUE, so the setter's check accepts every Int, including negative
     * ones.
     */
    var value : Int
        get() = productValue
        set(value) {
            if(MAX_POD_VALUE >= value) {
                productValue = value
                valueTextView.text = "" + value
            }
        }
    /**
     * Must be set with setListener before any button tap, or reading this lateinit field throws.
     */
    private lateinit var prodValue : ProdValue

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    interface ProdValue {
        /**
         * isPositive is POSITIVE (true) after a plus tap and NEGATIVE (false) after a minus tap.
         */
        fun getValue(myVal : Int, isPositive : Boolean)
    }

    fun setListener(listener: ProdValue) {
        this.prodValue = listener
    }

    private fun init(context: Context) {
        myView = View.inflate(context, R.layout.add_product_view, this)
        valueTextView = myView.findViewById(R.id.text_value)
        minusButton = myView.findViewById(R.id.minus_btn)
        plusButton = myView.findViewById(R.id.plus_btn)

        valueTextView.text = "0"

        plusButton.setOnClickListener {
            increnmentValue()
        }

        minusButton.setOnClickListener {
            decrementValue()
        }
    }

    private fun decrementValue() {
        // The count is read back from the label, so the label text must always hold a valid Int.
        var value = valueTextView.text.toString().toInt()
        // Stops at zero. For example, a label of "3" becomes "2" and the listener gets (2, false),
        // while "0" stays "0" and nothing is reported.
        if(value > 0) {
            productValue = --value
            valueTextView.text = productValue.toString()
            prodValue.getValue(productValue, NEGATIVE)
        }
    }

    private fun increnmentValue() {
        var value = valueTextView.text.toString().toInt()
        // At MAX_POD_VALUE the tap does nothing, which prevents ++ from overflowing past
        // Int.MAX_VALUE.
        if(value < MAX_POD_VALUE ) {
            productValue = ++value
            valueTextView.text = productValue.toString()
            prodValue.getValue(productValue, POSITIVE)
        } else {
            return
        }
    }

    companion object {
        const val POSITIVE = true
        const val NEGATIVE = false
        private const val MAX_POD_VALUE = Int.MAX_VALUE
    }

}
