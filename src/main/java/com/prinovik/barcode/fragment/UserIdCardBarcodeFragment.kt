/*
 * Shows the user's ID card as a bitmap on one page of a view pager, using background and template
 * data cached in preferences and assembled by the view model. onViewCreated fills the printed ID
 * label, records the background layout's measured size on every layout pass and then takes one of
 * two paths. If both cached values exist, it starts the view model's bitmap conversion directly.
 * Otherwise it shows a "not available" message and runs a request chain: first auth, then
 * template, then customer ID, then conversion. The mutableBitmap observer rotates each result by
 * 90 degrees, sizes the card to the measured layout and displays it. Taps inside the stored
 * user-image rectangle open a photo dialog.
 */
package com.prinovik.barcode.fragment

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.prinovik.barcode.viewmodel.UserIdCardBarcodeViewModel
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse
import com.prinovik.utils.DataPreference
import com.prinovik.utils.Utilities

import org.cdta.iride.R

class UserIdCardBarcodeFragment: TaggedFragment() {
    lateinit var viewModel: UserIdCardBarcodeViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_id_card_2, container, false)
    }

    /**
     * Looks up the help text by this class's simple name; orEmpty yields an empty string when the
     * activity has no help response or the lookup finds nothing.
     */
    fun onPageSelected() {
        if (activity != null) {
            (activity as BaseActivity).helpText = (activity as BaseActivity).helpTextResponse?.getHelpTextName(this.javaClass.simpleName).orEmpty()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isViewPager = true
        // The view model is scoped to this fragment, and the factory comes from the host, so the
        // cast fails unless the host activity is a BaseActivity.
        viewModel = ViewModelProviders.of(this, (activity as BaseActivity).viewModelFactory).get(UserIdCardBarcodeViewModel::class.java)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val printedId = view.findViewById<TextView>(R.id.walletPrintedIdView)
        // The string "No_Data_Assigned" is treated as the marker for an unset preference, so the
        // label keeps its layout text when no printed ID is stored.
        val checkPrinted = DataPreference.readData(context,"printed_Id")=="No_Data_Assigned"

        if (!checkPrinted){
            printedId.text = "Mobile ID Card: "+DataPreference.readData(context,"printed_Id")
        }
        val backGroundLayout = view.findViewById<RelativeLayout>(R.id.lenio)

        val vto: ViewTreeObserver = requireView().findViewById<RelativeLayout>(R.id.lenio).viewTreeObserver
        // The listener is never removed, so gWidth and gHeight follow the latest measured size;
        // until the first layout pass they keep the view model's initial values.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewModel.gWidth = backGroundLayout.measuredWidth
                viewModel.gHeight = backGroundLayout.measuredHeight
            }
        })

        val imageView: ImageView =  requireView().findViewById(R.id.imageView)
        imageView.setOnTouchListener { view, event ->
            if (viewModel.backGroundWiths == 0 || view.width == 0){
            }else {
                // Maps touch coordinates back to background-bitmap coordinates: a 540 px wide view
                // over a 1080 px background gives 0.5, so a tap at x=100 is tested as x=200
                // against userImageX and userImageWidth.
                viewModel.scaleFactor = view.width.toFloat() / viewModel.backGroundWiths
                if (event.x / viewModel.scaleFactor > viewModel.userImageX &&  event.x / viewModel.scaleFactor < viewModel.userImageX + viewModel.userImageWidth &&  event.y / viewModel.scaleFactor > viewModel.userImageY &&  event.y / viewModel.scaleFactor < viewModel.userImageY + viewModel.userImageHeight) {
                    showUserImageDialog()
                }
            }
            // Returning false leaves the touch unconsumed, so the dialog opens without blocking
            // other handling of the event.
            false
        }

        if ((DataPreference.readData(context,"BackGroundData")!="No_Data_Assigned")
            && ((DataPreference.readData(context,"userTemplateData")!="No_Data_Assigned"))){
            try {
                // Both cached values are present, so conversion starts at once; any exception from
                // starting it is caught and ignored, which leaves the image empty.
                viewModel.BitMapConversion().execute()
            }catch (e: Exception){
            }
        } else {
            view.findViewById<LinearLayout>(R.id.card_not_available).visibility = View.VISIBLE
            val idNotAvailableText = TextView(context)
            idNotAvailableText.setText(R.string.id_not_available)
            idNotAvailableText.textSize = 20f
            idNotAvailableText.gravity = Gravity.CENTER
            idNotAvailableText.setTextColor(Color.BLACK)
              view.findViewById<LinearLayout>(R.id.card_not_available).addView(idNotAvailableText)


            // The request chain runs only on this branch, when either cached value is missing.
            prepareUSerIdData()
        }
        viewModel.mutableBitmap.observe(viewLifecycleOwner, object: Observer<Bitmap?>{
            override fun onChanged(it: Bitmap?) {
                if (it != null) {
                    val rotated = Utilities.rotateBitmap(it,90f)
                    val d: Drawable = BitmapDrawable(requireContext().resources, rotated)

                    // The cached background is rotated the same way as the card so its width and
                    // height match the displayed orientation, e.g. 1000x600 becomes 600x1000
                    // before setRatio.
                    val bitmap = viewModel.getBitmapFormLocal("BackGroundData")?.let { it1 ->
                        Utilities.rotateBitmap(it1,90f)}
                    if (bitmap != null) {
                        // Resizing is skipped until the layout has been measured, and the card is
                        // then shown at the bitmap's own size.
                        if (viewModel.gHeight>0 && viewModel.gWidth>0 ){
                            viewModel.setRatio(viewModel.gWidth,viewModel.gHeight,bitmap.width,bitmap.height)


                            val existingBack = view.findViewById<RelativeLayout>(R.id.profileBackground)
                            val parameters = existingBack.layoutParams
                            parameters.height = viewModel.gHeight
                            parameters.width = viewModel.gWidth
                            view.findViewById<RelativeLayout>(R.id.profileBackground).layoutParams = parameters

                        }
                        // The card is displayed only when the cached background can be read; if it
                        // can't, nothing is shown and no error dialog appears.
                        view.findViewById<ImageView>(R.id.imageView).setImageDrawable(d)

                    }
                } else {
                    // A null bitmap from the view model is the only case that opens the blank-ID
                    // error dialog.
                    showDialogForBlankId()
                }
            }

        })

    }

    private fun showUserImageDialog() {
        val alertDialog = AlertDialog.Builder(context)
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val walletDesign: View = inflater.inflate(R.layout.layout_user_image, null)
        val userImageView = walletDesign.findViewById<ImageView>(R.id.user_image)
        // Falls back to the view model's no-photo bitmap when no user image is cached.
        if (viewModel.getBitmapFormLocal("userImageData") != null)
            userImageView.setImageBitmap(viewModel.getBitmapFormLocal("userImageData"))
        else
            userImageView.setImageBitmap(viewModel.getNoPhotoForUserBitmap())
        alertDialog.setView(walletDesign)
        alertDialog.setNeutralButton(R.string.close
        ) { dialog, which -> dialog.dismiss() }
        alertDialog.show()
    }

    private fun showDialogForBlankId() {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(R.string.error)
        alertDialog.setMessage(R.string.user_id_not_available)
        alertDialog.setNegativeButton(R.string.close
        ) { dialog, which -> dialog.dismiss() }
        alertDialog.show()

    }

    /**
     * LiveData delivers its latest value when an observer becomes active, so registering the
     * observers after doGetFirstAuth starts still catches the result. Each step checks
     * connectivity again inside its callback, so losing the connection partway stops the chain.
     */
    private fun prepareUSerIdData() {
        if ((activity as BaseActivity).isConnected()){
            viewModel.doGetFirstAuth()
        }
        viewModel.firstAuthResponse.observe(viewLifecycleOwner, object : Observer<FirstAuthResponse> {
            override fun onChanged(userDetails: FirstAuthResponse?) {
                if ((activity as BaseActivity).isConnected()) {
                    viewModel.getTemplate()
                }
            }
        })


        viewModel.customerIdResponse.observe(viewLifecycleOwner, object : Observer<CustomerIdCardResponse> {
            override fun onChanged(userAppSettingsResponse: CustomerIdCardResponse?) {
                if ((activity as BaseActivity).isConnected()) {
                    viewModel.BitMapConversion().execute()

                }
            }
        })
        viewModel.templateResponse.observe(viewLifecycleOwner, object : Observer<TemplateResponse> {
            override fun onChanged(userAppSettingsResponse: TemplateResponse?) {
                try {
                    // If getCustomerId throws, the exception is ignored and customerIdResponse
                    // never fires, so conversion is not started.
                    viewModel.getCustomerId()
                }catch (e: Exception){

                }


            }

        })
        // The loader is observed only if the device was online when the chain was set up, so no
        // progress dialog is shown when starting offline.
        if ((activity as BaseActivity).isConnected()){
            viewModel.loader.observe(viewLifecycleOwner, object: Observer<Boolean>{
                override fun onChanged(t: Boolean) {
                    if (t) (activity as BaseActivity).showProgressDialog() else (activity as BaseActivity).dismissProgressDialog()
                }
            })
        }
    }


}
