/*
 * Displays the replenishment QR code that the view model generates in the background, and closes
 * when the view model asks it to. onCreate sets the layout and starts observing shouldFinish and
 * isShowProgressbar before it starts the generation task. The task turns the progress flag on
 * before its work and off afterwards. The resulting bitmap reaches the screen through the
 * barcodeRpl observer.
 */
package com.prinovik.replenish

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import org.cdta.iride.R

class ReplenishmentBarcodeActivity : BaseActivity() {

    /**
     * ViewModelProvider keeps the view model across configuration changes, so the preference reads
     * in its init happen once per view model.
     */
    private val replenishedViewModel: ReplenishmentBarcodeViewModel by lazy {
        ViewModelProvider(this).get(ReplenishmentBarcodeViewModel::class.java)
    }

    override fun onCreatePane(): TaggedFragment? {
        return null
    }

    override fun logActivityName(): String {
        return ReplenishmentBarcodeActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replanishment_barcode)
        /*Observing whether the activity has to be closed*/
        replenishedViewModel.shouldFinish.observe(this, object : Observer<Boolean?> {
            override fun onChanged(aBoolean: Boolean?) {
                // The view model starts this flag at false and sets it true when any required
                // preference is missing. The !! would throw if a null value were ever set.
                if (aBoolean!!) finish()
            }
        })

        /* Observing the LiveData to show/dismiss ProgressBar */
        replenishedViewModel.isShowProgressbar.observe(this, object : Observer<Boolean?> {
            override fun onChanged(aBoolean: Boolean?) {
                if (aBoolean!!) showProgressDialog() else dismissProgressDialog()
            }
        })
        /*Calling the asyncTask for creating QR Code*/
        replenishedViewModel.GenerateQrCode().execute()
        /*Observing the MutableLiveData*/
        replenishedViewModel.barcodeRpl.observe(this, object : Observer<Bitmap?> {
            override fun onChanged(bitmap: Bitmap?) {
                // The view is looked up on every emission, and the safe call skips the update if
                // the layout has no such view.
                val barcodeImage = findViewById<ImageView?>(R.id.replanishment_barcode)
                barcodeImage?.setImageBitmap(bitmap)
            }
        })

        val backAction = findViewById<TextView>(R.id.back_text)
        backAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        val title = findViewById<TextView>(R.id.tittle_text)
        title.setText(getString(R.string.replenishment_barcode))
        val dismiss = findViewById<Button?>(R.id.dismiss_button)
        dismiss?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The dismiss button calls finish directly, while the back text goes through
                // onBackPressed.
                finish()
            }
        })
    }
}
