/*
 * Marks credit as the chosen payment type on click: it writes "CREDIT" into the shared Ref holder,
 * gives the credit group the selected background, icon and text colour, and gives the money group
 * the unselected look.
 */
package com.prinovik.ticketing.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import kotlin.jvm.internal.Ref

import org.cdta.iride.R

class CreditPaymentClickListener(private val fragment: AccountTicketsMainFragment,private val paymentType: Ref.ObjectRef<String>, private val creditView: LinearLayout, private val creditImageView: ImageView, private val creditTextView: TextView, private val moneyView: LinearLayout, private val moneyImageView: ImageView, private val moneyTextView: TextView):View.OnClickListener{
    override fun onClick(v: View?) {
        // Any code holding the same ObjectRef sees "CREDIT" after this click; the fragment must be
        // attached, since each activity!! throws otherwise.
        paymentType.element = "CREDIT"
        creditView?.background = ContextCompat.getDrawable(fragment.activity!!, R.drawable.text_btn_bg)
        creditImageView?.setImageResource(R.drawable.credit_card_solid_white)
        creditTextView?.setTextColor(ContextCompat.getColor(fragment.activity!!, R.color.reference_button))

        moneyView?.background = ContextCompat.getDrawable(fragment.activity!!, R.drawable.payment_type_unselect)
        moneyImageView?.setImageResource(R.drawable.money_checkout_solid_black)
        moneyTextView?.setTextColor(ContextCompat.getColor(fragment.activity!!, R.color.cod_gray))
    }

}
