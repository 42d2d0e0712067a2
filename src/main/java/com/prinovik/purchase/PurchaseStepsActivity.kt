/*
 * Hosts the ticket purchase flow. It shows the first purchase step fragment, then observes the
 * view model's purchaseStep value and highlights the matching tab in the step bar. Each step
 * change sets currentStep, and onBackPressed reads it: at step 1 the activity finishes instead of
 * popping the fragment back stack. A double tap on the coocoo_bar opens a help slider, and a back
 * press closes that slider first.
 */
package com.prinovik.purchase

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.customviews.HelpSlider
import com.prinovik.purchase.fragments.PurchaseStepOneFragment
import com.prinovik.purchase.viewmodel.PurchaseViewModel

import org.cdta.iride.R

class PurchaseStepsActivity : MVVMBaseActivity() {

    /**
     * Created on first use, in onCreate, rather than when the activity is constructed;
     * ViewModelProviders scopes it to this activity, so later gets return the same instance and it
     * survives configuration changes.
     */
    val viewModel: PurchaseViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(PurchaseViewModel::class.java)
    }
    /**
     * Last step received from purchaseStep; it stays 0 until the first value arrives, so an
     * earlier back press falls through to super.onBackPressed.
     */
    private var currentStep = 0
    var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_products)

        // Without extras, type keeps 0; Bundle.getInt also returns 0 when the "Type" key is
        // absent.
        intent.extras?.let {
            type = it.getInt("Type")
        }

        findViewById<TextView>(R.id.back_text).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tittle_text).text = getString(R.string.purchase_tickets)
        val fragment = PurchaseStepOneFragment()
        fragment.onPageSelected()
        // The first fragment is put on the back stack, so super.onBackPressed pops fragments
        // rather than finishing; step 1 avoids that in onBackPressed.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit()

        // Observing with this activity ties delivery to its lifecycle; each emitted step updates
        // currentStep and the highlighted tab.
        viewModel.purchaseStep.observe(this, Observer { step -> purchaseStep(step) })
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        helpSlider = HelpSlider(this)

        val coocooBar = findViewById<LinearLayout>(R.id.coocoo_bar)

        val detector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {

            // onDown must return true, or the detector drops the gesture and never reports a
            // double tap.
            override fun onDown(e: MotionEvent): Boolean {

                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {

                helpSlider!!.createHelpSlider(helpText)
                helpSlider!!.show(true)
                return true
            }
        })

        // Every touch is fed to the detector and the listener returns true, consuming the event on
        // the bar.
        coocooBar.setOnTouchListener { v, event ->
            detector.onTouchEvent(event)
            true
        }



    }

    override fun onBackPressed() {
        // An open help slider is closed and the press ends there; the null check covers presses
        // before onPostCreate has created the slider.
        if (helpSlider != null) {
            if (helpSlider!!.isShowing) {
                helpSlider!!.hide()
                return
            }
        }

        // At step 1 the whole activity closes; at any other step the default back handling runs.
        if (currentStep == 1){
            finish()
        }else{
            super.onBackPressed()
        }

    }

    override fun logActivityName() = localClassName

    override fun onCreatePane(): TaggedFragment? = null

    /**
     * Resets every tab, then highlights one: 1, 2 and 3 select their own tabs, and any other
     * value, for example 0 or 4, highlights the done tab.
     */
    private fun purchaseStep(step: Int) {
        currentStep = step
        clearAllSteps()
        when (step) {
            1 -> {
                findViewById<TextView>(R.id.step_one).setTextColor(ContextCompat.getColor(this, R.color.yellow))
                findViewById<TextView>(R.id.step_one).setBackgroundColor(ContextCompat.getColor(this, R.color.purchase_selected_tab))
            }
            2 -> {
                findViewById<TextView>(R.id.step_two).setTextColor(ContextCompat.getColor(this, R.color.yellow))
                findViewById<TextView>(R.id.step_two).setBackgroundColor(ContextCompat.getColor(this, R.color.purchase_selected_tab))
            }
            3 -> {
                findViewById<TextView>(R.id.step_three).setTextColor(ContextCompat.getColor(this, R.color.yellow))
                findViewById<TextView>(R.id.step_three).setBackgroundColor(ContextCompat.getColor(this, R.color.purchase_selected_tab))
            }
            else -> {
                findViewById<TextView>(R.id.step_done).setTextColor(ContextCompat.getColor(this, R.color.yellow))
                findViewById<TextView>(R.id.step_done).setBackgroundColor(ContextCompat.getColor(this, R.color.purchase_selected_tab))
            }
        }

    }

    /**
     * Returns each tab to white text on the unselected color; purchaseStep calls this first so
     * only the newly chosen tab stays highlighted.
     */
    private fun clearAllSteps(){
        findViewById<TextView>(R.id.step_one).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.step_one).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.step_two).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.step_three).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.step_done).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.step_one).setBackgroundColor(ContextCompat.getColor(this, R.color.purchase_unselected_tab))
        findViewById<TextView>(R.id.step_two).setBackgroundColor(ContextCompat.getColor(this, R.color.purchase_unselected_tab))
        findViewById<TextView>(R.id.step_three).setBackgroundColor(ContextCompat.getColor(this, R.color.purchase_unselected_tab))
        findViewById<TextView>(R.id.step_done).setBackgroundColor(ContextCompat.getColor(this, R.color.purchase_unselected_tab))
    }
}
