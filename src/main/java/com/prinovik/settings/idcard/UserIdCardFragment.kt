/*
 * Shows the user's ID card as the background of a layout and opens the user's photo when the
 * portrait area of the card is tapped. On view creation it reads stored preferences. A stored
 * printed ID fills a text label. When both the background and the template data exist, it starts
 * the view model's background conversion; otherwise it adds a not-available message. The finished
 * card arrives through the view model's LiveData, and a null result brings up an error dialog. The
 * touch handler depends on the card width that the conversion records, so taps do nothing until a
 * card has been built.
 */
package com.prinovik.settings.idcard

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.prinovik.base.TaggedFragment
import com.prinovik.utils.DataPreference
import org.cdta.iride.R

class  UserIdCardFragment : TaggedFragment()  {
    /**
     * Assigned in onViewCreated; the touch listener and both dialogs read it, so they rely on that
     * having run.
     */
    lateinit var viewModel: UserIdCardViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_id_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(UserIdCardViewModel::class.java)

        // The literal is the stored marker for an unset key; only a real printed ID replaces the
        // label's text.
        if (DataPreference.readData(requireContext(), "printed_Id") != "No_Data_Assigned") {
            (requireView().findViewById<View>(R.id.walletPrintedIdView) as TextView)
                    .text =  "Mobile ID Card: " +  DataPreference.readData(
                    requireContext(),
                    "printed_Id"
            )
        }

        val dataContainer = requireView().findViewById<RelativeLayout>(R.id.profileBackground)
        // Shows the user photo when the touch falls inside the scaled portrait area of the card
        dataContainer.setOnTouchListener(View.OnTouchListener { v, event ->
            if (viewModel.backGroundWiths != 0) {
                // Zero widths are skipped because they would break the division below. The card
                // width stays 0 until a card has been composed, and a view not yet laid out has no
                // width.
                if (v.width != 0) {
                    // Template coordinates are in card pixels, so they are mapped to view pixels.
                    // A 1000 px card in a 500 px view gives 0.5, which turns a portrait at x 100
                    // with width 200 into a hit range of 50 to 150.
                    viewModel.scaleFactor = v.width / viewModel.backGroundWiths.toFloat()
                    val userImageXFactorized = viewModel.userImageX * viewModel.scaleFactor
                    val userImageYFactorized = viewModel.userImageY * viewModel.scaleFactor
                    val userImageWidthFactorized = viewModel.userImageWidth * viewModel.scaleFactor
                    val userImageHeightFactorized = viewModel.userImageHeight * viewModel.scaleFactor
                    val x = event.x
                    val y = event.y
                    // The edges are exclusive, so a touch exactly on the portrait border does not
                    // count.
                    if (x > userImageXFactorized && x < userImageXFactorized + userImageWidthFactorized && y > userImageYFactorized
                            && y < userImageYFactorized + userImageHeightFactorized
                    ) {
                        showUserImageDialog()
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the layout's own touch handling
            // still runs.
            false
        })

        // Both the card background and the template layout must be stored before a card can be
        // composed.
        val isTemplate =
                DataPreference.readData(requireContext(), "BackGroundData") !=
                "No_Data_Assigned"
                && DataPreference.readData(requireContext(), "userTemplateData") !=
                "No_Data_Assigned"

        if(isTemplate){
            // Runs on a worker thread; the result comes back through mutableBitmap, observed
            // below.
            viewModel.BitmapConversion().execute()
        } else {
            // No conversion is started on this path, so this message is what the layout shows in
            // place of a card.
            val textView = context?.let { TextView(it) }
            textView.apply {
                this?.setText(R.string.id_not_available)
                textView?.textSize = 20f
                textView?.setTextColor(Color.BLACK)
            }
            requireView().findViewById<RelativeLayout>(R.id.profileBackground).addView(textView)
        }

        // The observer is tied to the view lifecycle. A null value comes from a card background
        // that could not be decoded into a bitmap.
        viewModel.mutableBitmap.observe(viewLifecycleOwner) { bitmap: Bitmap? ->
            if (bitmap != null) {
                val d = BitmapDrawable(resources, bitmap)
                requireView().findViewById<RelativeLayout>(
                        R.id.profileBackground
                ).background = d
            } else {
                showDialogForBlankId()
            }
        }
    }

    /**
     * Shows the stored user photo in a closable dialog, falling back to the bundled no-photo image
     * when the stored data does not decode.
     */
    private fun showUserImageDialog() {
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(requireContext())
        val dialogView = inflater.inflate(R.layout.layout_user_image, null)
        val imageView = dialogView.findViewById<ImageView>(R.id.user_image)

        if (viewModel.getBitmapFormLocal("userImageData") != null) {
            imageView.setImageBitmap(viewModel.getBitmapFormLocal("userImageData"))
        } else {
            imageView.setImageBitmap(viewModel.noPhotoForUserBitmap)
        }
        alertDialogBuilder.setView(dialogView)
        alertDialogBuilder.setNeutralButton(R.string.close) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        }
        alertDialogBuilder.show()
    }

    /**
     * Reports that no card could be built; closing it leaves the screen as it is.
     */
    private fun showDialogForBlankId() {
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.error)
                .setMessage(R.string.user_id_not_available)
                .setNegativeButton(R.string.close) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                .show()
    }

}
