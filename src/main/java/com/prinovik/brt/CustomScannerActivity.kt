/*
 * Runs a barcode-scanning screen by giving the layout's scanner view to a CaptureManager, which
 * reads its settings from the launching intent and starts decoding at once. Each lifecycle,
 * saved-state and permission callback is passed on to that manager, key presses go to the scanner
 * view first, and a cancel button closes the screen.
 */
package com.prinovik.brt

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button

import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

import org.cdta.iride.R

class CustomScannerActivity : Activity() {

    private var capture: CaptureManager? = null
    private var barcodeScannerView: DecoratedBarcodeView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_scanner)
        barcodeScannerView = initializeContent()
        // The manager is created only here, and every later callback dereferences it with !!, so
        // those callbacks rely on onCreate having finished.
        capture = CaptureManager(this, barcodeScannerView!!)
        capture!!.initializeFromIntent(getIntent(), savedInstanceState)
        capture!!.decode()
        val btn = findViewById<Button>(R.id.btn_cncl)!!
        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initializeContent(): DecoratedBarcodeView {
        val barcodeScannerView = findViewById<View>(R.id.decoratedBarcodeView) as DecoratedBarcodeView
        // Blanking the status text stops the scanner view from showing its default prompt over the
        // preview.
        barcodeScannerView.setStatusText("")
        return barcodeScannerView
    }

    override fun onResume() {
        super.onResume()
        capture!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture!!.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture!!.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        // Permission results are passed only to the capture manager.
        capture!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // When the scanner view consumes the key, the activity's default key handling is skipped.
        return barcodeScannerView!!.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

}
