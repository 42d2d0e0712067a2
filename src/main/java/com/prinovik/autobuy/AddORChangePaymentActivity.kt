/*
 * Hosts PaymentFragment, the web payment page, as this screen's pane and fills in a toolbar whose
 * back text closes the screen. GFAutoBuySettingActivity starts this screen for a result and treats
 * RESULT_OK, which the fragment sets, as a change of payment card.
 */
package com.prinovik.autobuy

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment

import org.cdta.iride.R

class AddORChangePaymentActivity : BaseActivity() {
    override fun onCreatePane(): TaggedFragment {
        return PaymentFragment()
    }

    override fun logActivityName(): String {
        return javaClass.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payamentpage)
        // The toolbar title and back text are filled in only when the layout contains
        // back_toolbar.
        if (findViewById<View>(R.id.back_toolbar) != null) {
            (findViewById<View>(R.id.tittle_text) as TextView).text = getString(R.string.payment_page)
            (findViewById<View>(R.id.back_text) as TextView).text = getString(R.string.back)
            (findViewById<View>(R.id.back_text) as TextView).setOnClickListener(View.OnClickListener { finish() })
        }
    }


}
